package oracle.bi.migration.bundle.extraction;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Links plugins (and their tags) to the files that belong to them in the bundle.
 */
public final class BundleManifest
{
  private final Table<String, String, String> filenameSuffixByTagByPluginName;
  private final Map<String, String> pluginNameByFilenameSuffix;
  private final Map<String, String> tagByFilenameSuffix; 
  
  /**
   * All three inputs are copied, so later changes to the factory do not alter this manifest.
   */
  BundleManifest(
      Table<String, String, String> filenameSuffixByPluginName,
      Map<String, String> pluginNameByFilenameSuffix,
      Map<String, String> tagByFilenameSuffix) 
  {
    super();
    this.filenameSuffixByTagByPluginName = HashBasedTable.create(filenameSuffixByPluginName);
    this.pluginNameByFilenameSuffix = new HashMap<>(pluginNameByFilenameSuffix);
    this.tagByFilenameSuffix = new HashMap<>(tagByFilenameSuffix);
  }
  
  /**
   * @param pluginName
   * @return The filename suffix stored for this plugin with the empty tag, or null.
   */
  public String getFilenameSuffixForPluginName(String pluginName)
  {
    // V1 entries are stored under the empty tag, so only V1 entries are found here.
    return filenameSuffixByTagByPluginName.get(pluginName, "");
  }

  /**
   * Gets the name of the plugin that wrote to a file.  
   * 
   * @param filenameSuffix
   */
  public String getPluginNameForFilenameSuffix(String filenameSuffix)
  {
    // Same lookup as getPluginForFilenameSuffix.
    return this.pluginNameByFilenameSuffix.get(filenameSuffix);
  }

  /**
   * Gets the name of the plugin that owns the file with this suffix.
   * 
   * @param filenameSuffix
   */
  public String getPluginForFilenameSuffix(String filenameSuffix) 
  {
    return this.pluginNameByFilenameSuffix.get(filenameSuffix);
  }

  public String getTagForFilenameSuffix(String filenameSuffix)  {
    // Returns "" for a V1 suffix and null for an unknown suffix.
    return this.tagByFilenameSuffix.get(filenameSuffix);
  }
  
  /**
   * @return The number of (plugin, tag) entries in this manifest.
   */
  public int size()
  {
    // Counts table cells, including any entry added with an empty suffix.
    return filenameSuffixByTagByPluginName.size();
  }
  
  /**
   * Returns the plugin names in this manifest.
   */
  public Set<String> getPluginNames()
  {
    return Collections.unmodifiableSet(
        filenameSuffixByTagByPluginName.rowKeySet());
  }
  
  public Set<String> getTagsForPlugin(String name) 
  {
    final HashSet<String> result = new HashSet<>(
        filenameSuffixByTagByPluginName.row(name).keySet());
    
    // The empty V1 tag is not reported. The result is a fresh mutable set, empty for an unknown
    // plugin.
    result.remove("");
    return result;
  }
  
  @Override
  public String toString()
  {
    return filenameSuffixByTagByPluginName.toString();
  }

  /**
   * Passing "" as tagName is the same as the one-argument form.
   */
  public String getFilenameSuffixForPluginName(String pluginName,  String tagName)
  {
    return filenameSuffixByTagByPluginName.get(pluginName, tagName);
  }
}
