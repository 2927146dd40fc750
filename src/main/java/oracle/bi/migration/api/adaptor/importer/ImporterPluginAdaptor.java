package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.PostImportActions;

/**
 * Common view over v1, v2 and v3 importer plugins, so the import process can drive every version
 * the same way.
 */
public interface ImporterPluginAdaptor extends PluginAdaptor {

    /**
     * Validates that the environment is appropriate for running the import
     *
     * @param importProcessConfiguration The import process configuration
     * @param migrationContent The content that was exported from the source
     *     using the source version of the exporter plugin
     */
    public void validate(ImportProcessInternalConfiguration importProcessConfiguration,
                  MigrationContentAdaptor migrationContent) throws ImportValidationProblemException;



    /**
     * Imports the content into the new install.
     * <p>
     * The returned instance may perform global logic that must take place after all
     * plugins have imported their data.
     *
     * @param importerConfig The import process configuration
     * @param migrationContent The content that was exported from the source
     *     using the source version of the exporter plugin
     * @return The post-import actions for this plugin.
     */
    public PostImportActions importData(ImportProcessInternalConfiguration importerConfig,
                                 MigrationContentAdaptor migrationContent) throws ImportProblemException;


}
