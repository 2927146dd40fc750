package oracle.bi.migration.importer;

import java.io.File;

import oracle.bi.migration.MigrationPlugin;

/**
 * Plugin that is responsible for importing BI content.
 */
public interface ImporterPlugin extends MigrationPlugin
{
    /**
     * Validate that this import can take place on this machine.
     * 
     * @param importConfiguration
     *            Configuration for all things migration-related (logging
     *            directory, Oracle Home, Domain Home, etc.)
     * @param bundle
     *            Bundle file from which this import will occur
     * @throws ImportValidationProblemException
     *             if import is not possible for some reason
     */
    void validate(final ImportProcessConfiguration importConfiguration, File bundle)
            throws ImportValidationProblemException;

    /**
     * Import the specified component data.
     * 
     * @param importConfiguration
     *            Configuration for all things migration-related (logging
     *            directory, Oracle Home, Domain Home, etc.)
     * @param bundle
     *            Bundle file from which this import will occur
     * @return actions to be performed after the import
     * @throws ImportProblemException
     *             if anything goes wrong
     */
    PostImportActions importData(ImportProcessConfiguration importConfiguration, File bundle)
            throws ImportProblemException;
}
