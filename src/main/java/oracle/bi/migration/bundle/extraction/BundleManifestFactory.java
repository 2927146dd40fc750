package oracle.bi.migration.bundle.extraction;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.HashMap;
import java.util.Map;

public class BundleManifestFactory
{
  private final Table<String, String, String> filenameSuffixByTagByPluginName;
  private final Map<String, String> pluginNameByFilenameSuffix;
  private final Map<String, String> tagByFilenameSuffix;
  
  public BundleManifestFactory()
  {
    this.filenameSuffixByTagByPluginName = HashBasedTable.create();
    this.pluginNameByFilenameSuffix = new HashMap<>();
    this.tagByFilenameSuffix = new HashMap<>();
  }

  /**
   * For legacy bundles with no tag names.
   * @param pluginName
   * @param filenameSuffix
   */
  public void addV1Entry(String pluginName, String filenameSuffix)
  {
    // V1 entries share the "" tag, so a V1 entry and a V2 entry tagged "" for one plugin are
    // rejected as duplicates.
    addV2Entry(pluginName, "", filenameSuffix);
  }
  
  /**
   * Rejects duplicate (plugin, tag) pairs and duplicate non-empty filename suffixes.
   * <br>
   * The name of this method is a bit misleading: "2" here merely
   * indicates that we are dealing with a tag name, which was introduced
   * in version 2 of the data format.
   * @param pluginName
   * @param tag
   * @param filenameSuffix May be empty.
   */
  public void addV2Entry(String pluginName, String tag, String filenameSuffix)
  {
    // Both checks run before any put, so a rejected entry leaves all three maps unchanged.
    if (filenameSuffixByTagByPluginName.contains(pluginName, tag)) {
      throw new IllegalArgumentException("Already have an entry for plugin: " + pluginName + "/" + tag);
    }
    
    // Empty or null suffixes may repeat across plugins; only non-empty ones must be unique.
    if (!isEmptyOrNull(filenameSuffix) && pluginNameByFilenameSuffix.containsKey(filenameSuffix)) {
      throw new IllegalArgumentException("Already have an entry for suffix: " + filenameSuffix);
    }

    filenameSuffixByTagByPluginName.put(pluginName, tag, filenameSuffix);

    //If the file name is empty, then skip creating the file name mappings.
    if (!isEmptyOrNull(filenameSuffix)) {
      pluginNameByFilenameSuffix.put(filenameSuffix, pluginName);
      tagByFilenameSuffix.put(filenameSuffix, tag);
    }
  }
  
  private boolean isEmptyOrNull(String string)
  {
    return string == null || string.equals("");
  }

  
  /**
   * Each call yields an independent copy, so the factory can keep adding entries afterwards.
   */
  public BundleManifest create()
  {
    return new BundleManifest(
        filenameSuffixByTagByPluginName,
        pluginNameByFilenameSuffix,
        tagByFilenameSuffix);
  }
}
