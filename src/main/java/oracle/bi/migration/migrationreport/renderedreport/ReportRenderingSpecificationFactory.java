/*
 * Accumulates a default category, category mappings and descriptions, then builds a
 * ReportRenderingSpecification from them. Each category named through setDefaultCategory or
 * setAttributeCategory is appended to the category list the first time it appears, so the list
 * order follows first mention. The default category, and each attribute's category and
 * description, can be set only once; a second call throws IllegalStateException.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds up report rendering specifications.
 *
 */
public class ReportRenderingSpecificationFactory
{
  /**
   * Not final because it is set after construction. It stays null until setDefaultCategory is
   * called, and create passes null through if it never is.
   */
  private String defaultCategory;

  private final List<String> categories;
  
  private final Map<String, String> categoriesByAttributeName;
  
  private final Map<String, String> attributeDescriptionsByAttributeName;
  
  public ReportRenderingSpecificationFactory()
  {
    categories = new ArrayList<String>();
    categoriesByAttributeName = new HashMap<String, String>();
    attributeDescriptionsByAttributeName = new HashMap<String, String>();
  }
  
  public void setDefaultCategory(String defaultCategory)
  {
    if (this.defaultCategory != null)
    {
      throw new IllegalStateException("Default category already set");
    }
    addToCategoryListIfNeeded(defaultCategory);
    this.defaultCategory = defaultCategory;
  }

  private void addToCategoryListIfNeeded(String category)
  {
    // Keeps the list free of duplicates: naming categories A, B, A gives the list A, B.
    if (!categories.contains(category))
    {
      categories.add(category);
    }
  }
  
  public void setAttributeCategory(String attributeName,
                                   String categoryName)
  {
    if (categoriesByAttributeName.containsKey(attributeName))
    {
      throw new IllegalStateException("Category already set for attribute: "+ attributeName);
    }
    addToCategoryListIfNeeded(categoryName);
    categoriesByAttributeName.put(attributeName, categoryName);
  }
  
  public void setAttributeDescription(String attributeName, String attributeDescription)
  {
    if (attributeDescriptionsByAttributeName.containsKey(attributeName))
    {
      throw new IllegalStateException("Description already set for attribute: "+ attributeName);
    }
    attributeDescriptionsByAttributeName.put(attributeName, attributeDescription);
  }
  
  public ReportRenderingSpecification create()
  {
    return new ReportRenderingSpecification(defaultCategory, 
                                            categories,
                                            categoriesByAttributeName,
                                            attributeDescriptionsByAttributeName);
  }
  
}
