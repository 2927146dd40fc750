package oracle.bi.migration.api.v2;

import java.io.File;

/**
 * Extends the v3 configuration, so a v2 exporter gets every v3 accessor plus the plugin-keyed
 * temporary directory and a factory that returns v2 content.
 */
public interface ExportProcessConfiguration extends oracle.bi.migration.api.v3.ExportProcessConfiguration {
    /**
     * Returns a temporary directory specific to a plugin. Use for storing intermediate files. These will be deleted 
     * when the migration tool finishes working. We only guarantee the directory is empty when its first supplied 
     * to the plugin.
     * @param plugin The calling plugin with this temporary directory.
     * @return A temporary directory specific for the plugin.
     * @deprecated Has been replaced with a version that doesn't depend on the calling plugin.
     */
    @Deprecated
    public File getTemporaryDirectoryForPlugin(ExporterPlugin plugin);

    /**
     * Returns a new migration content factory.
     *
     * @return A migration content factory.
     */
    public MigrationContentFactory newMigrationContentFactory();
}
