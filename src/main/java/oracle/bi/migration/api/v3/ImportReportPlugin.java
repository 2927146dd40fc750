package oracle.bi.migration.api.v3;

import java.util.Map;

import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Allows a plugin to add items to the migration report.
 *
 */
public interface ImportReportPlugin extends MigrationPlugin {
    /**
     * Generate the report items relating to the importing process that were handled by
     * this plugin.
     * @param importProcessConfiguration
     * @param info
     * @return a map of report items where the key is the item's id.
     */
    public Map<String, ReportItem> generateReportItems(ImportProcessConfiguration importProcessConfiguration,
                                                       MigrationContent info);
}
