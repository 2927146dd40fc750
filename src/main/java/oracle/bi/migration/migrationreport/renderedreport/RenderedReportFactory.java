/*
 * Collects report items into per-category lists and turns them into a RenderedReport.
 * addReportItem asks the specification for each item's category and description, so an item whose
 * attribute is unmapped goes to the default category, or fails with IllegalStateException if no
 * default is set. create walks the specification's category list in order and emits one section
 * for each category that received items.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Used to build a report.
 *
 */
public class RenderedReportFactory
{

  private final ReportRenderingSpecification specification;
  
  /**
   * Each list keeps insertion order, so items within a section appear in the order they were
   * added.
   */
  private final Map<String, List<RenderedReportItem>> reportItemsByCategory;
  
  /**
   * Constructs a factory with the given specification
   * @param specification The specification used to categorize and describe items.
   */
  public RenderedReportFactory(ReportRenderingSpecification specification)
  {
    this.specification = specification;
    reportItemsByCategory = new HashMap<String, List<RenderedReportItem>>();
  }
  
  public void addReportItem(ReportItem reportItem)
  {
    String attributeName = reportItem.getAttributeName();
    String category = specification.getCategoryForAttributeName(attributeName);
    List<RenderedReportItem> reportItems = reportItemsByCategory.get(category);
    if (reportItems == null)
    {
      reportItems = new ArrayList<RenderedReportItem>();
      reportItemsByCategory.put(category, reportItems);
    }
    String description = specification.getDescriptionForAttributeName(attributeName);
    reportItems.add(new RenderedReportItem(description, reportItem));
  }
  
  public RenderedReport create()
  {
    List<RenderedReportSection> reportSections = new ArrayList<RenderedReportSection>();
    for (String categoryName : specification.getCategories())
    {
      // A null here means the category received no items, so it gets no section.
      List<RenderedReportItem> renderedReportItems = reportItemsByCategory.get(categoryName);
      if (renderedReportItems != null)
      {
        RenderedReportSection renderedReportSection = new RenderedReportSection(categoryName, renderedReportItems);
        reportSections.add(renderedReportSection);
      }
    }
    return new RenderedReport(reportSections);
  }
}
