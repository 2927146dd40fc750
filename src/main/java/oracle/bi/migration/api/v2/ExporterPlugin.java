package oracle.bi.migration.api.v2;

import java.util.Set;

import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemListException;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * Extends only the v3 base plugin, not the v3 ExporterPlugin, so a v2 exporter is not a v3
 * exporter. Its validate and export take the v2 configuration and return v2 content. It still
 * carries the deprecated getFilesToShip set alongside the mandatory files to validate.
 */
public interface ExporterPlugin extends oracle.bi.migration.api.v3.MigrationPlugin {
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


    /**
     * This method is deprecated as the information in {@link #getMandatoryFilesToValidate()} has superseded this set.
     * @deprecated Don't use this method, upgrade to use {@link #getMandatoryFilesToValidate()} instead.
     */
    @Deprecated
    Set<FileSpecification> getFilesToShip();
}
