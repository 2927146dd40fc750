/*
 * Adapts a V3 import report plug-in. Import calls wrap the internal configuration in a
 * V3ImportProcessConfigurationAdaptor and forward the migration content, while export calls return
 * null. ReportPluginAdaptorFactory.createAdaptor picks this class for an object that is a V3
 * ImportReportPlugin but not a legacy ReportPlugin.
 */
package oracle.bi.migration.api.adaptor.report;

import java.util.Map;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.importer.V3ImportProcessConfigurationAdaptor;
import oracle.bi.migration.api.v3.ImportReportPlugin;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

public class V3ImportReportPluginAdaptor implements ReportPluginAdaptor {

    private final ImportReportPlugin adaptedPlugin;

    public V3ImportReportPluginAdaptor(ImportReportPlugin adaptedPlugin) {
        this.adaptedPlugin = adaptedPlugin;
    }

    /**
     * No export wrapper is built and config is ignored, so every call returns a null map.
     */
    @Override
    public Map<String, ReportItem> generateReportItems(ExportProcessInternalConfiguration config) throws ExportProblemException {
        //import plugin does not have this method
        return null;
    }

    @Override
    public Map<String, ReportItem> generateReportItems(ImportProcessInternalConfiguration config, MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // A new V3 configuration wrapper is made on each call, and migrationContent is passed
        // exactly as given, including null.
        return adaptedPlugin.generateReportItems(new V3ImportProcessConfigurationAdaptor(config), migrationContent);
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
