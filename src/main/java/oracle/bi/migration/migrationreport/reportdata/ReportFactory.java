/*
 * Collects report items keyed by attribute name in its own mutable map and turns them into a
 * Report when create is called.
 */
package oracle.bi.migration.migrationreport.reportdata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for a 'report' that has a collection of {@link ReportItem}s.
 */
public class ReportFactory {
	private final Map<String, ReportItem> reportItems;

	public ReportFactory(Map<String, ReportItem> reportItems) {
		this.reportItems = new HashMap<String, ReportItem>(reportItems);
	}

	public ReportFactory() {
		this.reportItems = new HashMap<String, ReportItem>();
	}

	public void addReportItem(ReportItem newItem) {
		// A later item with the same attribute name replaces the earlier one.
		this.reportItems.put(newItem.getAttributeName(), newItem);
	}

	public Report create() {
		return new Report(Collections.unmodifiableMap(reportItems));
	}
}
