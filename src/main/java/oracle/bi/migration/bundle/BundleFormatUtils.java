package oracle.bi.migration.bundle;

/**
 * Utilities for working with bundle format.
 */
public class BundleFormatUtils {

  /**
   * Get a secure file manager label for a plugin data file.
   * 
   * @param pluginName the name of the plugin
   * @param tagName an identifier for this secure file
   * @return the secure file label
   */
  public static String getSecureFileLabel(String pluginName, String tagName) {
    // Joins the two parts with '#': plugin "catalog" and tag "keys" give "catalog#keys".
    return pluginName + "#" + tagName;
  }

}
