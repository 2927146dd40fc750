/*
 * Adapts a V2 ImporterPlugin to the ImporterPluginAdaptor contract. Each call wraps the internal
 * configuration in a fresh V2ImportProcessConfigurationAdaptor and hands the plugin the
 * MigrationContentAdaptor as it is. Import results are converted back into the internal
 * PostImportActions type.
 */
package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.v2.ImportProcessConfiguration;
import oracle.bi.migration.api.v2.ImporterPlugin;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.PostImportActions;

public class V2ImporterPluginAdaptor implements ImporterPluginAdaptor {

    private final ImporterPlugin plugin;

    V2ImporterPluginAdaptor(ImporterPlugin plugin) {
        this.plugin = plugin;
    }


    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V2;
    }


    @Override
    public String getName() {
        return plugin.getName();
    }


    @Override
    public void validate(ImportProcessInternalConfiguration importerConfig,
                  MigrationContentAdaptor migrationContent) throws ImportValidationProblemException {
        // Content is not converted here; the plugin receives the engine's MigrationContentAdaptor
        // directly.
        plugin.validate(adaptConfiguration(importerConfig), migrationContent);
    }


    @Override
    public PostImportActions importData(ImportProcessInternalConfiguration importerConfig,
                                 MigrationContentAdaptor migrationContent) throws ImportProblemException {
        // PostImportActionsAdaptor copies the plugin result's file overlay and credential store
        // actions into the internal type.
        return new PostImportActionsAdaptor(plugin.importData(adaptConfiguration(importerConfig), migrationContent));
    }

    /**
     * Static and stateless: each call returns a new wrapper around the given configuration,
     * independent of any plugin.
     */
    public static ImportProcessConfiguration adaptConfiguration(ImportProcessInternalConfiguration importerConfig) {
        return new V2ImportProcessConfigurationAdaptor(importerConfig);
    }
}
