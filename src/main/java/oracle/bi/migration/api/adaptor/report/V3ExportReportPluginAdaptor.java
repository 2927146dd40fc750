/*
 * Adapts a V3 export report plug-in and reports API version V3. Export calls still wrap the
 * configuration in V2ExportProcessConfigurationAdaptor, named after the plug-in, so V3 export
 * plug-ins receive the same configuration view as V2 ones. Import calls return null.
 */
package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.exporter.V2ExportProcessConfigurationAdaptor;
import oracle.bi.migration.api.v3.ExportReportPlugin;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

public class V3ExportReportPluginAdaptor implements ReportPluginAdaptor {

    private final ExportReportPlugin adaptedPlugin;

    public V3ExportReportPluginAdaptor(ExportReportPlugin adaptedPlugin) {
        this.adaptedPlugin = adaptedPlugin;
    }

    @Override
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config) throws ExportProblemException{
        // Calls adaptedPlugin.getName() directly, which is the same value getName() returns; a
        // fresh wrapper is built for each call and the plug-in's map is returned as is.
        return adaptedPlugin.generateReportItems(new V2ExportProcessConfigurationAdaptor(config, adaptedPlugin.getName()));
    }

    /**
     * Callers get null here, which they cannot tell apart from a plug-in that itself returned
     * null.
     */
    @Override
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent) throws ImportProblemException {
        //export plugin does not have this method
        return null;
    }

    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V3;
    }

    @Override
    public String getName() {
        return adaptedPlugin.getName();
    }
}
