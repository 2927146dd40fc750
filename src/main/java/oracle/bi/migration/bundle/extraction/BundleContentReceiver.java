package oracle.bi.migration.bundle.extraction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import oracle.bi.migration.crypto.SecureFileManagerMetaData;

/**
 * 
 * The receiving for this interface will consume the input stream
 * passed to it. 
 * 
 */
public interface BundleContentReceiver 
{
  /**
   * Supply the bundle manifest. For V1 bundles, the manifest entries
   * only include the plugin name. For V2 bundles, they include the
   * plugin name and tag name. 
   */
  public void receiveManifest(BundleManifest bundleManifest)
  throws IOException;
  
  /**
   * Supplies encryption data for use on this bundle. This corresponds
   * to a file called "KeyData.txt" in the bundle.
   */
  public void receiveKeyData(SecureFileManagerMetaData encryptionMetaData)
  throws IOException;
  
  /**
   * Called for each file stored under "ShippedData/" in the bundle.
   * 
   * @param archivedName The path of the file in the archive, without the "ShippedData/" prefix.
   * @param inputStream
   * @throws IOException
   */
  public void receiveShippedFile(String archivedName, InputStream inputStream)
  throws IOException;
  
  /**
   * Provides the contents of a specified plugin data file. The plugin name is as found in the
   * manifest. 
   * 
   * @param pluginName The plugin name as found in the manifest.
   * @param inputStream
   * @throws IOException
   */
  public void recievePluginFile(String pluginName, InputStream inputStream)
  throws IOException;
  
  /**
   * Used for PluginData entries whose manifest tag is non-null and non-empty; V1 entries go to the
   * untagged overload. The stream covers only the current entry, and the extractor closes the
   * entry after this returns, even if this throws.
   */
  public void recievePluginFile(String pluginName, String tag, InputStream inputStream)
  throws IOException;
  
  /**
   * Other files found in the bundle will be passed to this method. These file names
   * will be exactly as found in the bundle. 
   * 
   * 
   * @param location The entry name in the bundle. JAR format file names use the forward-slash
   * to separate parts.  
   * 
   * @param inputStream
   */
  public void receiveOtherFile(String location, InputStream inputStream) throws IOException;
  
  /**
   * Accepts the packaging date read from the bundle's
   * "MigrationToolPackagingDate.txt" file.
   */
  public void receivePackagingDate(Date packagingDate);
}
