/*
 * Adapts a V2 import report plug-in and reports API version V2. Import calls wrap the internal
 * configuration in a V2ImportProcessConfigurationAdaptor and pass the migration content through
 * unchanged, while export calls return null.
 */
package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.importer.V2ImportProcessConfigurationAdaptor;
import oracle.bi.migration.api.v2.ImportReportPlugin;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

public class V2ImportReportPluginAdaptor implements ReportPluginAdaptor {

    private final ImportReportPlugin adaptedPlugin;

    public V2ImportReportPluginAdaptor(ImportReportPlugin adaptedPlugin) {
        this.adaptedPlugin = adaptedPlugin;
    }

    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V2;
    }

    @Override
    public String getName() {
        return adaptedPlugin.getName();
    }

    /**
     * Returns null for any configuration, so the export path must treat a null result from this
     * adaptor as having no report items.
     */
    @Override
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config) throws ExportProblemException {
        //V2 import version does not have this method
        return null;
    }

    @Override
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // Unlike the export-side wrapper, V2ImportProcessConfigurationAdaptor is given no plug-in
        // name; the map and any ImportProblemException come straight from the plug-in.
        return adaptedPlugin.generateReportItems(new V2ImportProcessConfigurationAdaptor(config), migrationContent);
    }
}
