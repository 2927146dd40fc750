package oracle.bi.migration.bundle.creation;

import static oracle.bi.migration.util.ArgumentPrecondition.assertNotNull;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;

/**
 * The specifications of an export bundle to create.
 */
public class BundleSpecification {

  /**
   * A Map aligning plugin name with plugin unencrypted data file.
   */
  private final Map<String, File> unencryptedPluginData;

  /**
   * The plugin encrypted data files indexed by plugin name and secure file tag.
   */
  private final Table<String, String, SecureFile> encryptedPluginData;

  /**
   * Configuration data shipped with the tool.
   */
  private final Set<File> shippedConfigFiles;

  /**
   * Metadata (out of the structured metadata model) about blobs that have been
   * encrypted.
   */
  private SecureFileManagerMetaData secureFileManagerMetaData;

  /**
   * The file that the bundle is to be written to.
   */
  private File bundleFile;

  /**
   * Optional jar file that enclosed the running code. This jar will have its
   * classes copied into the export bundle.
   */
  private File enclosingJar;

  /**
   * Create an empty bundle specification.
   */
  public BundleSpecification() {
    // These collections are filled only through the add methods. BundleCreator only ever receives
    // copies of them.
    this.unencryptedPluginData = new HashMap<String, File>();
    this.encryptedPluginData = HashBasedTable.create();
    this.shippedConfigFiles = new HashSet<File>();
  }

  /**
   * Add an unencrypted plugin data file.
   * 
   * @param pluginName the name of the plugin that owns this file
   * @param pluginDataFile the content of the file
   */
  public void addPluginDataFile(String pluginName, File pluginDataFile) {
    assertNotNull(pluginName, "pluginName");
    assertNotNull(pluginDataFile, "file");
    // A duplicate unencrypted entry throws IllegalStateException, unlike a duplicate encrypted
    // entry below, which throws IllegalArgumentException.
    if (unencryptedPluginData.containsKey(pluginName)) {
      throw new IllegalStateException("Duplicate plugin data file: " + pluginName);
    }
    unencryptedPluginData.put(pluginName, pluginDataFile);
  }

  /**
   * Add an encrypted plugin data file.
   * 
   * @param pluginName the name of the plugin that owns this file
   * @param secureFileTag the file tag used to secure the file
   * @param encryptedSecureFile the encrypted file
   */
  public void addPluginDataFile(String pluginName, String secureFileTag,
      SecureFile encryptedSecureFile) {
    // Names, tag and file are passed to the table unchecked. HashBasedTable rejects null with a
    // NullPointerException.
    if (encryptedPluginData.contains(pluginName, secureFileTag)) {
      throw new IllegalArgumentException("Duplicate plugin data file: " + pluginName + "/"
          + secureFileTag);
    }
    encryptedPluginData.put(pluginName, secureFileTag, encryptedSecureFile);
  }

  /**
   * Add a shipped configuration file.
   * 
   * @param configFile shipped configuration file
   */
  public void addShippedConfigurationFile(File configFile) {
    assertNotNull(configFile, "file");
    // Because this is a Set, adding the same file twice keeps one copy. Distinct files with the
    // same name and parent directory still collide in the bundle.
    shippedConfigFiles.add(configFile);
  }

  /**
   * Sets the meta data (out of the structured metadata model) about blobs that
   * have been encrypted. This is only set once as there is 1 set of keys per
   * export bundle.
   * 
   * @param secureFileManagerMetaData meta data from the secure file manager
   */
  public void setEncryptionMetaData(SecureFileManagerMetaData secureFileManagerMetaData) {
    assertNotNull(secureFileManagerMetaData, "secureFileManagerMetaData");
    // Only one call is allowed; a second call throws even when it passes the same value.
    if (this.secureFileManagerMetaData != null) {
      throw new IllegalArgumentException();
    }
    this.secureFileManagerMetaData = secureFileManagerMetaData;
  }

  /**
   * Set the file to write the bundle to.
   * 
   * @param bundleFile the target bundle file
   */
  public void setBundleFile(File bundleFile) {
    // Null is accepted here; BundleCreator rejects it during validation.
    this.bundleFile = bundleFile;
  }

  /**
   * Set the enclosing jar file of this running code.
   * 
   * @param enclosingJar the enclosing jar file (if running code is in a jar
   *          file.
   */
  public void setEnclosingJar(File enclosingJar) {
    this.enclosingJar = enclosingJar;
  }

  /**
   * Return the plugin data files that are contained in this specification.
   * 
   * @return the plugin data files map keyed by plugin name.
   */
  Map<String, File> getPluginDataFiles() {
    // Returns a copy, so later additions do not affect a BundleCreator that has already validated.
    return new HashMap<String, File>(unencryptedPluginData);
  }

  /**
   * Return the shipped configuration files that are contained in this
   * specification.
   * 
   * @return the shipped config files set.
   */
  Set<File> getShippedConfigFiles() {
    return new HashSet<File>(shippedConfigFiles);
  }

  /**
   * Return the encrypted plugin data files that are contained in this
   * specification.
   * 
   * @return the encrypted plugin data files table keyed by plugin name and tag.
   */
  Table<String, String, SecureFile> getEncryptedPluginDataFiles() {
    // Copies only the mappings; the SecureFile objects themselves are shared.
    return HashBasedTable.create(encryptedPluginData);
  }

  /**
   * Get the meta data (out of the structured metadata model) about blobs that
   * have been encrypted.
   * 
   * @return the secure file manager meta data
   */
  SecureFileManagerMetaData getSecureFileManagerMetaData() {
    return secureFileManagerMetaData;
  }

  /**
   * Get the filename the bundle is to be written to.
   * 
   * @return the target file.
   */
  File getBundleFile() {
    return bundleFile;
  }

  /**
   * Get the enclosing jar.
   * 
   * @return a file denoting a jar from which classes are to be copied or null
   *         if no such jar is being used.
   */
  File getEnclosingJar() {
    return enclosingJar;
  }

}
