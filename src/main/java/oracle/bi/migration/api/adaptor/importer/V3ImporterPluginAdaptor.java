/*
 * Adapts a V3 ImporterPlugin to the ImporterPluginAdaptor contract. Each call wraps the internal
 * configuration in a new configuration adaptor and passes the engine's MigrationContentAdaptor to
 * the plugin unchanged. The plugin's v3 post-import result is converted into the internal
 * PostImportActions.
 */
package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.v3.ImporterPlugin;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.PostImportActions;

public class V3ImporterPluginAdaptor implements ImporterPluginAdaptor {

    private final ImporterPlugin plugin;

    V3ImporterPluginAdaptor(ImporterPlugin plugin) {
        this.plugin = plugin;
    }


    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V3;
    }


    @Override
    public String getName() {
        return plugin.getName();
    }


    @Override
    public void validate(ImportProcessInternalConfiguration importProcessConfiguration,
                  MigrationContentAdaptor migrationContent) throws ImportValidationProblemException {
        // Validation receives the v3 configuration view, whose methods all come from the V2
        // adaptor.
        plugin.validate(new V3ImportProcessConfigurationAdaptor(importProcessConfiguration), migrationContent);
    }


    @Override
    public PostImportActions importData(ImportProcessInternalConfiguration importerConfig,
                                 MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // The plugin's v3 result is copied through PostImportActionsAdaptor, so the engine
        // receives the internal PostImportActions type.
        return new PostImportActionsAdaptor(plugin.importData(new V2ImportProcessConfigurationAdaptor(importerConfig),
                                                              migrationContent));
    }
}
