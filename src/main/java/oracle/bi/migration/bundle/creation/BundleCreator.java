package oracle.bi.migration.bundle.creation;

import com.google.common.collect.Table;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.io.CountingOutputStream;

/**
 * Facility for creating an export bundle from a bundle specification.
 */
public class BundleCreator {

  private static final Logger LOGGER = LoggerFactory.getLogger(BundleCreator.class);

  /**
   * The 4GiB size limit.
   */
  private static final long SIZE_4GIB = 4294967296L;

  /**
   * Read only by validateBundleSpecification. Once validation has passed, later changes to the
   * specification are not seen.
   */
  private final BundleSpecification bundleSpecification;

  /**
   * Have the input and output files been validated?
   */
  boolean validated = false;

  /**
   * Data files associated with one or more plugins. Keys are plugin's
   * language-agnostic names and values are the corresponding data files.
   */
  private Map<String, File> pluginDataFiles;

  /**
   * Files shipped with the tool that should be included in the bundle.
   */
  private Set<File> shippedConfigFiles;

  /**
   * Metadata about the entries that are to be encrypted.
   */
  private SecureFileManagerMetaData secureFileManageMetaData;

  /**
   * The file to write the bundle to.
   */
  private File bundleFile;

  /**
   * A output stream over the jar file being created.
   */
  private JarOutputStream jarOutputStream;

  /**
   * An optional enclosing jar, the classes in this jar will also be added to the
   * export bundle.
   */
  private File enclosingJar;

  /**
   * Secure files.
   */
  private Table<String, String, SecureFile> encryptedPluginDataFiles;
  
  /**
   * A counting wrapper around the underlying file output stream -used to check we don't
   * cross the 4GiB limit.
   */
  private CountingOutputStream countingOutputStream;

  /**
   * Whether to enforce the 4GiB limit on the generated jar.
   */
  private final boolean enforce4GiBLimit;

  /**
   * Create a bundle creator for a user supplied bundle specification.
   * 
   * @param bundleSpecification the specification of the input and output files.
   */
  public BundleCreator(BundleSpecification bundleSpecification, boolean enforce4GiBLimit) {
    this.bundleSpecification = bundleSpecification;
    this.enforce4GiBLimit = enforce4GiBLimit;
  }

  /**
   * Validates the bundle specification; ensures that the input files exists and
   * the output file is valid. If these criteria are not met then an
   * IllegalStateException is thrown.
   */
  public void validateBundleSpecification() {
    // The fields below are snapshots taken on the first successful call, because the
    // specification's getters return copies.
    if (validated) {
      // If validation has already been completed and passed, then revalidating
      // is futile.
      return;
    }

    bundleFile = bundleSpecification.getBundleFile();
    if (bundleFile == null) {
      throw new IllegalStateException("Bundle file not set");
    }

    pluginDataFiles = bundleSpecification.getPluginDataFiles();
    if (pluginDataFiles == null) {
      throw new IllegalStateException("No plugin data files");
    }

    // Checking stops at the first bad file. Only unencrypted and shipped files are checked here;
    // the underlying files of encrypted entries are first opened while writing.
    for (File dataFile : pluginDataFiles.values()) {
      if (!dataFile.exists() || !dataFile.isFile()) {
        throw new IllegalStateException("Does not exist or is not a file: " + dataFile);
      }
    }
    
    encryptedPluginDataFiles = bundleSpecification.getEncryptedPluginDataFiles();
    if (encryptedPluginDataFiles == null) {
      throw new IllegalStateException("No encrypted data files");
    }

    shippedConfigFiles = bundleSpecification.getShippedConfigFiles();
    if (shippedConfigFiles == null) {
      throw new IllegalStateException("No shipped config files");
    }

    for (File configFile : shippedConfigFiles) {
      if (!configFile.exists() || !configFile.isFile()) {
        throw new IllegalStateException("Does not exist or is not a file: " + configFile);
      }
    }

    // May be null, in which case no KeyData.txt entry is written. The enclosing jar may also be
    // null.
    secureFileManageMetaData = bundleSpecification.getSecureFileManagerMetaData();

    this.enclosingJar = bundleSpecification.getEnclosingJar();

    validated = true;
  }

  /**
   * Writes the bundle to disk. When completed (successfully or otherwise), the
   * opened streams are closed.
   * 
   * @throws IOException when an error occurs during processing.
   */
  public void writeBundle() throws IOException {
    // Precondition: validateBundleSpecification must have passed. Otherwise bundleFile is null and
    // opening the output throws a NullPointerException.
    openOutput();
    try {
      // Each step checks the running total afterwards, so an oversized bundle fails at the first
      // step that crosses 4GiB and leaves a partial file on disk.
      writeManifest();
      writeEncryptionMetaData();
      writePluginData();
      writeShippedFiles();
      writeClassFiles();
    } finally {
      closeInput();
    }
  }

  /**
   * Creates a jar output stream and populates the jarOutputStream member.
   * 
   * @throws IOException
   */
  private void openOutput() throws IOException {
    // The counter sits below the jar stream. It sees only what the jar stream has passed down,
    // which is compressed and may lag behind data still held in the deflater.
    countingOutputStream = new CountingOutputStream(new FileOutputStream(bundleFile));
    jarOutputStream = new JarOutputStream(countingOutputStream);
  }

  /**
   * Writes PluginToDataFileMapping.txt in the bundle as per the bundle
   * specification.
   * 
   * @throws IOException
   */
  private void writeManifest() throws IOException {
    ManifestWriter manifestWriter = new ManifestWriter(jarOutputStream);
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Writing manifest to bundle");
    }

    // This iterates a HashMap, so the order of manifest lines is not fixed between runs.
    for (Map.Entry<String, File> dataEntry : pluginDataFiles.entrySet()) {
      File file = dataEntry.getValue();
      // The data file is optional, hence file can be null
      manifestWriter.addEntry(dataEntry.getKey(), file == null ? null : file.getName());
    }

    // Encrypted lines carry a third field holding the tag.
    for (String pluginName : encryptedPluginDataFiles.rowKeySet()) {
      Map<String, SecureFile> row = encryptedPluginDataFiles.row(pluginName);
      for (String tag : row.keySet()) {
        SecureFile encryptedFile = row.get(tag);
        manifestWriter.addEntry(pluginName, tag, encryptedFile.getUnderlyingFile().getName());
      }
    }

    manifestWriter.finish();
    checkTotalWrittenData();
  }

  /**
   * Writes the out-of-model meta data (pojo version of this is
   * CipherMethodSpecification).
   * 
   * @throws IOException
   */
  private void writeEncryptionMetaData() throws IOException {
    if (secureFileManageMetaData != null) {
      EncryptionMetaDataWriter encryptionMetaDataWriter = new EncryptionMetaDataWriter(
          jarOutputStream);
      encryptionMetaDataWriter.writeEncryptionMetaData(secureFileManageMetaData);
    }
    checkTotalWrittenData();
  }

  /**
   * Writes the plugin abstraction data to the bundle.
   * 
   * @throws IOException if an IO error occurs writing the plugin data files
   */
  private void writePluginData() throws IOException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Writing plugin data files to bundle");
    }
    
    PluginDataWriter pluginDataWriter = new PluginDataWriter(jarOutputStream);
    
    // Each file is measured before copying, so a single file over 4GiB fails before any of it is
    // written.
    for (File pluginDataFile : pluginDataFiles.values()) {
      checkFileSize(pluginDataFile);
      pluginDataWriter.writePluginData(pluginDataFile);
      checkTotalWrittenData();
    }

    // Encrypted and unencrypted files share "PluginData/<name>". Two files with the same name
    // produce a duplicate entry error.
    for (SecureFile pluginDataFile : encryptedPluginDataFiles.values()) {
      File underlyingFile = pluginDataFile.getUnderlyingFile();
      checkFileSize(underlyingFile);
      pluginDataWriter.writePluginData(underlyingFile);
      checkTotalWrittenData();
    }
  }

  /**
   * Writes the shipped data to the bundle.
   * 
   * @throws IOException if an IO error occurs writing the shipped files
   */
  private void writeShippedFiles() throws IOException {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Writing shipped data files to bundle");
    }
    
    ShippedFileWriter shippedFileWriter = new ShippedFileWriter(jarOutputStream);
    
    for (File shippedFile : shippedConfigFiles) {
      checkFileSize(shippedFile);
      shippedFileWriter.writeShippedFile(shippedFile);
      checkTotalWrittenData();
    }
  }

  /**
   * Writes the additional class files to the bundle.
   * 
   * @throws IOException
   * @throws FileNotFoundException
   */
  private void writeClassFiles() throws FileNotFoundException, IOException {
    // A bundle without class files is still written; only the log records it.
    if (enclosingJar == null) {
      LOGGER.severe("No enclosing jar, export bundle will not be executable");
      return;
    }
    
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Adding class files  from: " + enclosingJar);
    }
    
    AdditionalClassFileWriter additionalClassFileWriter = new AdditionalClassFileWriter(
        jarOutputStream);
    additionalClassFileWriter.writeAdditionalClassFilesFrom(enclosingJar);
    checkTotalWrittenData();
  }

  /**
   * Close opened streams.
   * 
   * @throws IOException
   */
  private void closeInput() throws IOException {
    // Checked before close, which writes the remaining compressed data and the jar directory. The
    // streams are closed even when the check fails.
    try {
      checkTotalWrittenData();
    } finally {
      jarOutputStream.close();
    }
  }
  
  /**
   * Check for an individual file exceeding the maximum size for this JVM.
   * 
   * @param file file to test
   * @throws IOException if the file is too large
   */
  private void checkFileSize(File file) throws IOException {
    // SIZE_4GIB is 2^32 = 4294967296 bytes, so a file of exactly that size still passes. A missing
    // file reports length 0 here.
    if (enforce4GiBLimit && (file.length() > SIZE_4GIB)) {
      dataTooLarge();
    }
  }
  
  /**
   * Check for the total data exceeding the maximum size for this JVM. Note we use >, as
   * the 'file' is not finished.
   * 
   * @throws IOException if the file is too large
   */
  private void checkTotalWrittenData() throws IOException {
    // Enforced only when requested in the constructor.
    if (enforce4GiBLimit && (countingOutputStream.getBytesWritten() > SIZE_4GIB)) {
      dataTooLarge();
    }
  }

  private void dataTooLarge() throws IOException {
    throw new IOException("Data too large: More than 4GiB of data are not supported by this JDK.  Upgrade to Java 1.7 or later");

  }

}
