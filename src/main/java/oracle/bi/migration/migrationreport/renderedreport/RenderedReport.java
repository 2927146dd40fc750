package oracle.bi.migration.migrationreport.renderedreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a complete rendered report, which consists of various
 * sections, one per category.
 *
 */
public class RenderedReport
{

  private final List<RenderedReportSection> reportSections;
  
  /**
   * Constructs a report from a list of sections.
   * @param reportSections The sections in the report.
   */
  public RenderedReport(List<RenderedReportSection> reportSections)
  {
    // Copied, so later changes to the caller's list do not alter this report.
    this.reportSections = Collections.unmodifiableList(new ArrayList<RenderedReportSection>(reportSections));
  }

  /**
   * Obtains the report as a string
   * @return The report text, or "Empty report" if there are no sections.
   */
  public String getReportString()
  {
    StringBuilder builder = new StringBuilder();
    boolean some = false;
    for (RenderedReportSection reportSection : reportSections)
    {
      reportSection.addReportString(builder);
      some =true;
    }
    // A report with no sections, e.g. when no items were added, renders as the literal "Empty
    // report".
    if (!some)
    {
      builder.append("Empty report");
    }
    return builder.toString();
  }
  
  @Override
  public String toString()
  {
    return "RenderedReport [reportSections=" + reportSections + "]";
  }

}
