/*
 * Adapts a V1 ImporterPlugin, which takes a single exported File rather than structured content,
 * to the ImporterPluginAdaptor contract. Both validate and importData reduce the
 * MigrationContentAdaptor to its V1 file and pass the internal configuration unchanged, so V1
 * plugins see the engine's own configuration type.
 */
package oracle.bi.migration.api.adaptor.importer;

import java.io.File;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.importer.PostImportActions;
import oracle.bi.migration.util.ArgumentPrecondition;

public class V1ImporterPluginAdaptor implements ImporterPluginAdaptor {

    private final ImporterPlugin plugin;

    V1ImporterPluginAdaptor(ImporterPlugin plugin) {
        // The plugin is checked against null before it is stored, because every method
        // dereferences it.
        ArgumentPrecondition.assertNotNull(plugin, "plugin");
        this.plugin = plugin;
    }


    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V1;
    }


    @Override
    public String getName() {
        return plugin.getName();
    }


    @Override
    public void validate(ImportProcessInternalConfiguration importerConfig,
                  MigrationContentAdaptor migrationContent) throws ImportValidationProblemException {
        // A null content adaptor is allowed and becomes a null file for the plugin. Content from a
        // V3 exporter also yields null here, because its getV1File returns null.
        final File v1File = migrationContent == null ? null : migrationContent.getV1File();
        plugin.validate(importerConfig, v1File);
    }


    @Override
    public PostImportActions importData(ImportProcessInternalConfiguration importerConfig,
                                 MigrationContentAdaptor migrationContent) throws ImportProblemException {
        final File v1File = migrationContent == null ? null : migrationContent.getV1File();
        // The plugin already returns the internal PostImportActions type, so no conversion is
        // needed.
        return plugin.importData(importerConfig, v1File);
    }

}
