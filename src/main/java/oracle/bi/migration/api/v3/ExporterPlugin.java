package oracle.bi.migration.api.v3;

import java.util.Set;

import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemListException;
import oracle.bi.migration.filespec.FileLocator;

/**
 * validate declares both exception types so a plugin can report one problem or a list; either one
 * stops export. The files from getMandatoryFilesToValidate are validated before export runs, so
 * export may rely on them.
 */
public interface ExporterPlugin extends MigrationPlugin {
    /**
     * Returns a set of {@link FileLocator}'s specifying mandatory files which must be validated prior to export
     * operations taking place.
     * @return A set of mandatory files to validate before export proceeds.
     */
    Set<FileLocator> getMandatoryFilesToValidate();

    /**
     * Export validation
     * @param configuration The export configuration containing configuration data.
     * @throws ExportValidationProblemException If the identified problem occurs during the validation process and
     * prevents export from continuing.
     * @throws ExportValidationProblemListException If one or more problems occur during the validation process
     * and prevent export from continuing.
     */
    void validate(ExportProcessConfiguration configuration) throws ExportValidationProblemException, ExportValidationProblemListException;

    /**
     * Export files from the current system
     * @param configuration The export configuration containing configuration data
     * @return Details of data exported by this plugin.
     */
    MigrationContent export(ExportProcessConfiguration configuration) throws ExportProblemException;
}
