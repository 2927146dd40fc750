/*
 * Reads a bundle archive entry by entry with a JarInputStream and pushes what it finds to a
 * BundleContentReceiver. extractBundle opens the archive, requires the plugin mapping entry first,
 * and has parseManifest turn it into a BundleManifest through BundleManifestFactory, which the
 * receiver gets before anything else. In ALL mode, extractPostManifest then routes each remaining
 * entry by name to parseKeyData, the packaging-date parser or the matching receiver method. The
 * open stream, the manifest and the seenPluginData flag are instance state shared by these private
 * methods. That state is why the manifest must be parsed before later entries and why key data
 * must come before any plugin data.
 */
package oracle.bi.migration.bundle.extraction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.crypto.CipherMethodSpecificationDeserializer;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.NonClosingInputStream;
import oracle.bi.migration.util.ZipUtils;

/*
 * A universal build bundle can include SQL scripts, ODI files, and DB files
 * that need to match up to their original locations on the server. These files
 * are stored with their paths in the zip file. <br>
 */

public class BundleExtractor 
{
  /**
   * extractBundle compares constants by declaration order, so anything declared after
   * MANIFEST_ONLY counts as asking for more than the manifest.
   */
  public static enum Mode
  {
    /**
     * Only return the manifest, and extract no other data.
     */
    MANIFEST_ONLY,
    /**
     * Return all of the bundle data. 
     */
    ALL
  }
  
  private final static Logger LOGGER = LoggerFactory.getLogger(BundleExtractor.class);
  
  private final File bundleFile;
  private final BundleContentReceiver receiver;
  
  private BundleManifest bundleManifest;
  /**
   * Opened and closed by each extractBundle call; parseManifest, parseKeyData and
   * extractPostManifest all read the current entry from it.
   */
  private JarInputStream jarInputStream;
  /**
   * Set by the first PluginData entry so that parseKeyData can reject key data arriving after it.
   */
  private boolean seenPluginData;
  /**
   * Read only when extractBundle runs, so setMode must be called before it.
   */
  private Mode mode = Mode.ALL;
  
  public BundleExtractor(File bundleFile, BundleContentReceiver receiver)
  {
    this.bundleFile = bundleFile;
    this.receiver = receiver;
  }
  
  /**
   * Reads the bundle, passing the manifest and, unless the mode is
   * MANIFEST_ONLY, the remaining entries to the receiver.
   */
  public void extractBundle() throws IOException 
  {
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Opening bundle: " + bundleFile);
    }
    
    // JarInputStream reads a leading META-INF/MANIFEST.MF itself, so that entry never reaches the
    // checks below. The bundle is closed once read, or when reading fails.
    jarInputStream = ZipUtils.openJar(this.bundleFile);
    try {
    
      //This should be a manifest
      final JarEntry entry = jarInputStream.getNextJarEntry();
      // The plugin mapping file must be the first entry, because every later PluginData entry is
      // resolved against the manifest it produces. An empty bundle has no first entry.
      if (entry == null || !entry.getName().equals("PluginToDataFileMapping.txt")) {
        throw new RuntimeException("Invalid bundle: Expected manifest");
      }

      parseManifest();
    
      // Only ALL ranks above MANIFEST_ONLY, so only ALL goes on to the remaining entries.
      if (mode.compareTo(Mode.MANIFEST_ONLY) > 0) {
        extractPostManifest();
      }
    } finally {
      jarInputStream.close();
    }
  }
  
  private void extractPostManifest() throws IOException
  {
    // Both fields are set by extractBundle and parseManifest, so this method cannot run on its own
    // first.
    if (this.jarInputStream == null || this.bundleManifest == null) {
      throw new IllegalStateException();
    }
    
    ZipEntry fileEntry; 

    final String SHIPPED_DATA_PREFIX = "ShippedData/";
    final String PLUGIN_DATA_PREFIX = "PluginData/";

    while(null != (fileEntry = jarInputStream.getNextEntry())) {

      final String entryName = fileEntry.getName();
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.log(Level.FINE, "Found part: " + fileEntry.getName());
      }

      // closeEntry in the finally skips whatever bytes a handler left unread, including on
      // failure, so the next getNextEntry starts at the following entry.
      try {
        if (entryName.equals("KeyData.txt")) {
          parseKeyData();

        } else if (entryName.equals("MigrationToolPackagingDate.txt")) {

          // The entry holds only the date text, formatted as BundleConstants.PACKAGING_DATE_FORMAT
          // expects.
          final String dateString = FileUtils.readSmallFileAsString(this.jarInputStream);

          try {
            final Date date = BundleConstants.PACKAGING_DATE_FORMAT.parse(dateString);
            receiver.receivePackagingDate(date);

          } catch (ParseException parseEx) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE, "Unable to packaging parse date: " + dateString);
            }
          }

        } else if (entryName.startsWith(SHIPPED_DATA_PREFIX)) {
          // The receiver reads the shared jar stream, which reports end of data at the end of this
          // entry; for example "ShippedData/sql/a.sql" arrives as "sql/a.sql".
          receiver.receiveShippedFile(
              entryName.substring(SHIPPED_DATA_PREFIX.length()),
              new NonClosingInputStream(this.jarInputStream));

        } else if (entryName.startsWith(PLUGIN_DATA_PREFIX)) {
          // Set before the owner check, so even an entry that then fails the lookup marks plugin
          // data as seen.
          seenPluginData = true;
          final String entryNameSuffix = entryName.substring(PLUGIN_DATA_PREFIX.length());

          final String pluginName = bundleManifest.getPluginNameForFilenameSuffix(entryNameSuffix);
          final String pluginTag = bundleManifest.getTagForFilenameSuffix(entryNameSuffix);

          if (pluginName  == null) {
            throw new RuntimeException("No owner for file: " + entryNameSuffix + " in " + bundleManifest);
          }
          
          // V1 entries are stored with the empty tag, so they take the two-argument form; only a
          // non-empty V2 tag selects the tagged form.
          if (pluginTag != null && !pluginTag.equals("")) {
            receiver.recievePluginFile(pluginName, pluginTag, new NonClosingInputStream(this.jarInputStream));
          } else {
            receiver.recievePluginFile(pluginName, new NonClosingInputStream(this.jarInputStream));
          }

        } else {
          // Any entry not matched above, with its full archive name.
          receiver.receiveOtherFile(entryName, new NonClosingInputStream(this.jarInputStream));
        }

      } finally  {
        jarInputStream.closeEntry();
      }
    }
  }

  private void parseManifest() throws IOException
  {
    // The reader stops at the end of the mapping entry, because the jar stream ends each entry's
    // data there.
    final BufferedReader bufferedReader = new BufferedReader(
        new InputStreamReader(new NonClosingInputStream(this.jarInputStream)));
    
    final BundleManifestFactory bundleManifestFactory = new BundleManifestFactory();
    try {
      String line;
      
      LOGGER.fine("Reading lines from manifest");
      while((null != (line = bufferedReader.readLine()))) {
        LOGGER.fine("getManifestFileMap: " + line);
        // The split drops trailing empty parts. So "p|f.bin|t" gives 3 parts (V2), "p|f.bin" gives
        // 2 (V1), "p" or "p|" gives 1, and a line of only bars such as "|" gives 0 and is
        // rejected.
        final String[] splitLine = line.split("\\|");
        if (splitLine.length == 0 || splitLine.length > 3) {
          throw new RuntimeException("internal error: bad manifest");
        }
        
        final String pluginName = splitLine[0];
        final String readFileName;
        final String tag;
        if (splitLine.length >= 2) {
          readFileName = splitLine[1];
        } else {
          readFileName = null;
        }
        if (splitLine.length >= 3) {
          tag  = splitLine[2];
        } else {
          tag = null;
        }
        
        // A plugin listed without a file name gets no manifest entry, so it is absent from the
        // BundleManifest.
        if (readFileName == null || readFileName.isEmpty()) {
          //Ok -- this plugin has no data file.
        } else if (tag == null) { //v1
          bundleManifestFactory.addV1Entry(pluginName, readFileName);
        } else { //tag != null means v2
          bundleManifestFactory.addV2Entry(pluginName, tag, readFileName);
        }
      } 
    } finally {
      bufferedReader.close();
    }
    
    // The factory has already thrown IllegalArgumentException if a plugin/tag pair or a file name
    // appeared twice.
    this.bundleManifest = bundleManifestFactory.create();
    receiver.receiveManifest(this.bundleManifest);
  }
  
  private void parseKeyData()
  throws IOException
  {
    // Key data must precede every PluginData entry; once one has been seen, a KeyData.txt entry
    // ends extraction.
    if (this.seenPluginData) {
      throw new IllegalStateException("Bundle file improperly formed: key data after plugin content");
    }
    
    final CipherMethodSpecificationDeserializer deserializer = 
        new CipherMethodSpecificationDeserializer();
    
    final BufferedReader bufferedReader =
        new BufferedReader(new InputStreamReader(
          new NonClosingInputStream(this.jarInputStream)));
    
    try {
      String line;  
      // Each line is fed to the deserializer in order; the metadata is collected only after the
      // whole entry is read.
      while((null != (line = bufferedReader.readLine()))) {
        deserializer.deserializeLine(line);
      } 
    } finally {
      bufferedReader.close();
    }
    
    final SecureFileManagerMetaData managerMetaData = 
        deserializer.getSecureFileManagerMetaData();
    
    receiver.receiveKeyData(managerMetaData);
  }

  /**
   * A null mode makes the next extractBundle fail at the mode comparison.
   */
  public void setMode(Mode mode) 
  {
    this.mode = mode;
  }
}
