package oracle.bi.migration.migrationreport.reportdata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.migrationreport.renderedreport.RenderedReport;
import oracle.bi.migration.migrationreport.renderedreport.RenderedReportFactory;
import oracle.bi.migration.migrationreport.renderedreport.ReportRenderingSpecification;

/**
 * A report is the finished product of the introspection of all the ReportPlugins.
 * <p>
 * It consists of a 'report item' for each attribute generated in by the introspection and can be rendered to a render format.
 * <p>
 * Note: this class is immutable.
 */
public class Report {
	private final Map<String, ReportItem> reportItems;

	public Report(Map<String, ReportItem> reportItems) {
		// The map is copied and then wrapped, so later changes to the caller's map or to a
		// ReportFactory never reach this report.
		this.reportItems = Collections.unmodifiableMap(new HashMap<String, ReportItem>(reportItems));
	}

	public Set<String> getAllAttributeNames() {
		// This is a read-only view, and its order is whatever order the HashMap gives.
		return reportItems.keySet();
	}

	public ReportItem getItem(String attributeName) {
		// Returns null when no item has this attribute name.
		return reportItems.get(attributeName);
	}

	public RenderedReport renderReport(ReportRenderingSpecification spec) {
		RenderedReportFactory renderedReportFactory = new RenderedReportFactory(spec);
		// Items go to the renderer in HashMap order, not in the order they were added.
		for (ReportItem reportItem: reportItems.values()) {
			renderedReportFactory.addReportItem(reportItem);
		}
		return renderedReportFactory.create();
	}
	
	public ReportFactory edit() {
		// The factory copies the items, so editing it leaves this report unchanged.
		return new ReportFactory(reportItems);
	}

	@Override
	public String toString() {
		return "Report [reportItems=" + reportItems + "]";
	}
}
