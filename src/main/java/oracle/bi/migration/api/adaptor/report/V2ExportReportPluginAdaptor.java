/*
 * Adapts a V2 export report plug-in. Export calls pass the internal configuration wrapped in a
 * V2ExportProcessConfigurationAdaptor labelled with the plug-in's own name, and import calls
 * return null.
 */
package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.exporter.V2ExportProcessConfigurationAdaptor;
import oracle.bi.migration.api.v2.ExportReportPlugin;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

public class V2ExportReportPluginAdaptor implements ReportPluginAdaptor {

    private final ExportReportPlugin adaptedPlugin;

    public V2ExportReportPluginAdaptor(ExportReportPlugin adaptedPlugin) {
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

    @Override
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config) throws ExportProblemException {
        // this.getName() delegates to the plug-in, so the wrapper carries the plug-in's name; a
        // new wrapper is built on every call, and the plug-in's map is returned as is.
        return adaptedPlugin.generateReportItems(new V2ExportProcessConfigurationAdaptor(config, this.getName()));
    }

    /**
     * Returns null without touching config or migrationContent, so any caller that uses this
     * adaptor on the import path must handle a null map rather than an empty one.
     */
    @Override
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // V2 export version does not have this method
        return null;
    }
}
