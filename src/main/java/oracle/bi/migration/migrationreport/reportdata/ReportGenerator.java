package oracle.bi.migration.migrationreport.reportdata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.report.ReportPluginAdaptor;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * Generates a {@link Report} by interrogating registered {@link ReportPluginAdaptor}s.
 */
public class ReportGenerator {
	private final static Logger LOGGER = LoggerFactory.getLogger(ReportGenerator.class);
	private final List<ReportPluginAdaptor> reportPlugins;
	
	/**
	 * Create {@link ReportGenerator} by giving it the {@link ReportPluginAdaptor}s to interrogate.
	 * @param reportPlugins The report plugins to interrogate
	 */
	public ReportGenerator(List<ReportPluginAdaptor> reportPlugins) {
		// The list is copied, so later changes to the caller's list do not change which plugins
		// are asked. Plugins are asked in list order.
		this.reportPlugins = new ArrayList<ReportPluginAdaptor>(reportPlugins);
	}

	/**
	 * Interrogate the plugins in the export process and generate a {@link Report}.
	 */
	public Report generateReport(ExportProcessInternalConfiguration configuration) throws ExportProblemException {
		ReportFactory reportFactory = new ReportFactory();
		for (ReportPluginAdaptor reportPlugin: reportPlugins) {
			Map<String, ReportItem> reportItems = reportPlugin.generateReportItems(configuration);
			// A plugin that returns null adds no items.
			if (reportItems != null) {
				for (Map.Entry<String,ReportItem> entry: reportItems.entrySet()) {
					String attributeName = entry.getKey();
					ReportItem reportItem = entry.getValue();
					
					// The factory files each item under the item's own name. A key that differs
					// from that name would put the item under a different attribute, so the
					// mismatch is rejected. A null key or value causes a NullPointerException
					// here.
					if (!attributeName.equals(reportItem.getAttributeName())) {
						throw new RuntimeException("Plugin " + reportPlugin.getName() + " returned bad result");
					}
					
					// When two plugins report the same attribute, the plugin later in the list
					// wins.
					reportFactory.addReportItem(reportItem);
				}
			}
		}
		return reportFactory.create();
	}

	/**
	 * Generate a final import report by interrogating the {@link ReportPluginAdaptor}s.
	 * <p>
	 * Each plugin is asked to generate its {@link ReportItem}s, keyed by attribute name.
	 * <p>
	 * Once all queries are made, the report data is assembled into a single report.
	 * 
	 * @param configuration The import configuration
	 * @param migrationContentByPluginName The migration content, with an entry for each plugin.
	 * @return The assembled report
	 */
	public Report generateReport(ImportProcessInternalConfiguration configuration, Map<String, MigrationContentAdaptor> migrationContentByPluginName) throws ImportProblemException {
		ReportFactory reportFactory = new ReportFactory();
		for (ReportPluginAdaptor reportPlugin: reportPlugins) {
			LOGGER.info("Calling reporting plugin: " + reportPlugin.getName());
			// Content is looked up by plugin name. A plugin with no entry in the map is passed
			// null.
			Map<String, ReportItem> reportItems = reportPlugin.generateReportItems(configuration, migrationContentByPluginName.get(reportPlugin.getName()));
			if (reportItems != null) {
				for (Map.Entry<String,ReportItem> entry: reportItems.entrySet()) {
					String attributeName = entry.getKey();
					ReportItem reportItem = entry.getValue();
					
					if (!attributeName.equals(reportItem.getAttributeName())) {
						// Any failure aborts the whole report, and items gathered from earlier
						// plugins are discarded.
						throw new RuntimeException("Plugin " + reportPlugin.getName() + " returned bad result");
					}
					
					reportFactory.addReportItem(reportItem);
				}
			}
		}
		return reportFactory.create();
	}
}
