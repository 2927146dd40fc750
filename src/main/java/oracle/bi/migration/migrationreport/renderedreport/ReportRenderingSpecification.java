/*
 * Holds the category order and the per-attribute category and description lookups used for
 * rendering. The constructor copies each collection into an unmodifiable wrapper, so later edits
 * to the arguments do not reach it. An attribute with no category mapping falls back to the
 * default category, and if there is no default that lookup throws IllegalStateException. An
 * attribute with no description falls back to its own name.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRenderingSpecification
{
  private final List<String> categories;
  private final Map<String, String> categoriesByAttributeName;
  private final Map<String, String> attributeDescriptionsByAttributeName;
  private final String defaultCategory;

  public ReportRenderingSpecification(String defaultCategory,
                                      List<String> categories,
                                      Map<String, String> categoriesByAttributeName,
                                      Map<String, String> attributeDescriptionsByAttributeName)
  {
    this.defaultCategory = defaultCategory;
    this.categories = Collections.unmodifiableList(new ArrayList<String>(categories));
    this.categoriesByAttributeName = Collections.unmodifiableMap(new HashMap<String, String>(categoriesByAttributeName));
    this.attributeDescriptionsByAttributeName = Collections.unmodifiableMap(new HashMap<String, String>(attributeDescriptionsByAttributeName));
  }

  public List<String> getCategories()
  {
    return categories;
  }

  public String getCategoryForAttributeName(String attributeName)
  {
    String category = categoriesByAttributeName.get(attributeName);
    if (category != null) { return category; }
    if (defaultCategory == null) { throw new IllegalStateException("Not default category set"); }
    return defaultCategory;
  }

  public String getDescriptionForAttributeName(String attributeName)
  {
    String description = attributeDescriptionsByAttributeName.get(attributeName);
    // For example, an attribute foo with no description entry is described as foo.
    if (description == null) { return attributeName; }
    return description;
  }

}
