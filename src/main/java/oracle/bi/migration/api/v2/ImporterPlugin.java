package oracle.bi.migration.api.v2;

import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportValidationProblemException;

/**
 * Like the v2 exporter, this extends only the v3 base plugin, so a v2 importer is not a v3
 * ImporterPlugin. It receives v2 configuration and content and returns v2 post-import actions.
 */
public interface ImporterPlugin extends oracle.bi.migration.api.v3.MigrationPlugin {
    /**
     * Validate that a plugin can import the files it shipped.
      * @param configuration The import configuration
     * @param migrationContent The file shipped
     * @throws ImportValidationProblemException Thrown if validation fails
     */
    void validate(ImportProcessConfiguration configuration, MigrationContent migrationContent) throws ImportValidationProblemException;

    /**
     * Import files into the invoking product.
     * @param configuration The import configuration
     * @param migrationContent The file shipped
     * @return A list of objects to be processed at the end to finish the post-import actions.
     * @throws ImportProblemException If an error occurs trying to import the data
     */
    PostImportActions importData(ImportProcessConfiguration configuration, MigrationContent migrationContent) throws ImportProblemException;
}
