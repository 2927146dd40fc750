package oracle.bi.migration.api.v3;

import java.util.Map;

import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Allows a plugin to add items to the migration report.
 *
 */
public interface ExportReportPlugin extends MigrationPlugin {
    /**
     * Generate the report items relating to the exporting process that were handled by
     * this plugin.
     * @param exportProcessConfiguration handed away property you need.
     * @return a map of report items where the key is the item's id.
     */
    public Map<String, ReportItem> generateReportItems(ExportProcessConfiguration exportProcessConfiguration);
}
