package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Given a migration plug-in that implements an API of any version, calls through this interface are adapted
 * to the plug-in's own API so that it can take part in the migration process.
 */
public interface ReportPluginAdaptor extends PluginAdaptor {

    /**
     * Export-side report items, keyed by string. Adaptors that wrap an import-only plug-in return
     * null here.
     */
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config)
            throws ExportProblemException;

    /**
     * Import-side report items. Plug-ins whose API cannot accept migrationContent ignore it, and
     * export-only adaptors return null.
     */
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent)
            throws ImportProblemException;
}
