/*
 * Pairs a report item with the description chosen for its attribute and writes them as three
 * newline-ended lines: the description, the original value and the modified value.
 */
package oracle.bi.migration.migrationreport.renderedreport;

import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Represents the display of a report item.
 *
 */
public class RenderedReportItem
{
  private final String attributeDescription;
  private final ReportItem reportItem;

  public RenderedReportItem(String attributeDescription, ReportItem reportItem)
  {
    this.attributeDescription = attributeDescription;
    this.reportItem = reportItem;
  }

  public void addReportString(StringBuilder builder)
  {
    builder.append(attributeDescription);
    builder.append('\n');
    // A null value from the item is appended as the text null by string concatenation.
    builder.append("Original value: " +getOriginalValue());
    builder.append('\n');
    builder.append("Modified value: " +getModifiedValue());
    builder.append('\n');
  }

  private String getModifiedValue()
  {
    return reportItem.getModifiedValue();
  }

  private String getOriginalValue()
  {
    return reportItem.getOriginalValue();
  }

  @Override
  public String toString()
  {
    return "RenderedReportItem [attributeDescription=" + attributeDescription + ", reportItem=" + reportItem + "]";
  }

}
