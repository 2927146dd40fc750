/*
 * Writes one category block: a Category header line and a blank line, then each item's three lines
 * in list order, then a blank line, an End Category line and a final blank line.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a section of the report, organized by category.
 *
 */
public class RenderedReportSection
{

  private final String categoryName;
  private final List<RenderedReportItem> renderedReportItems;

  public RenderedReportSection(String categoryName, List<RenderedReportItem> renderedReportItems)
  {
    this.categoryName = categoryName;
    // The list is copied, so items the factory adds to its own list after this section is built do
    // not appear in it.
    this.renderedReportItems = new ArrayList<RenderedReportItem>(renderedReportItems);
  }

  public void addReportString(StringBuilder builder)
  {
    builder.append("Category: ");
    builder.append(categoryName);
    builder.append('\n');
    builder.append('\n');
    for (RenderedReportItem renderedReportItem : renderedReportItems)
    {
      renderedReportItem.addReportString(builder);
    }
    builder.append('\n');
    builder.append("End Category: ");
    builder.append(categoryName);
    builder.append('\n');
    builder.append('\n');
  }

  @Override
  public String toString()
  {
    return "RenderedReportSection [categoryName=" + categoryName + ", renderedReportItems=" + renderedReportItems
           + "]";
  }

}
