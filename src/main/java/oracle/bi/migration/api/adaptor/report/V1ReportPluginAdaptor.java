/*
 * Adapts a legacy report plug-in to ReportPluginAdaptor by passing the internal export or import
 * configuration straight to the plug-in, with no wrapper around it, and reports API version V1.
 */
package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

public class V1ReportPluginAdaptor implements ReportPluginAdaptor {

    private final ReportPlugin adaptedPlugin;

    public V1ReportPluginAdaptor(ReportPlugin adaptedPlugin) {
        this.adaptedPlugin = adaptedPlugin;
    }

    @Override
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config) throws ExportProblemException {
        // The returned map, including null, comes straight from the plug-in, as does any
        // ExportProblemException it throws.
        return adaptedPlugin.generateReportItems(config);
    }

    /**
     * Both overloads end in the plug-in's single-argument generateReportItems, so the import path
     * yields whatever the plug-in builds from the import configuration alone.
     */
    @Override
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // legacy version does not take migrationContent so ignore it
        return adaptedPlugin.generateReportItems(config);
    }

    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V1;
    }

    @Override
    public String getName() {
        return adaptedPlugin.getName();
    }
}
