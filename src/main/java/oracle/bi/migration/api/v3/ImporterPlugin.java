package oracle.bi.migration.api.v3;

import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportValidationProblemException;

/**
 * validate is where content is rejected before importData runs. importData returns post-import
 * actions that the tool performs at the end of the import, not during the call.
 */
public interface ImporterPlugin extends MigrationPlugin {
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
