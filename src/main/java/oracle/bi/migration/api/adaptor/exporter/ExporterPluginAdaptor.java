package oracle.bi.migration.api.adaptor.exporter;

import java.util.Set;

import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.filespec.FileLocator;

/**
 * Adaptor for exporter plugin implementations.
 */
public interface ExporterPluginAdaptor extends PluginAdaptor {

    /**
     * Should return the set of files that the plugin requires to be present for exporting.
     *
     * @return files required to be present for exporting.
     */
    Set<FileLocator> getFilesToVerify();

    /**
     * Should return the set of extra files that the plugin requires to be shipped into the migration bundle.
     *
     * @return additional files to ship for exporting.
     */
    Set<FileLocator> getAdditionalFilesToShip();

    /**
     * Validates that the Exporter can run based on the provided context and configuration.
     *
     * @param exportProcessInternalConfiguration the internal configuration provided to assist the plugin.
     *
     * @throws ExportValidationProblemException when the exporter fails the validation.
     */
    void validate(ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportValidationProblemException;

    /**
     * Performs the export.
     *
     * @param exportProcessInternalConfiguration the internal configuration provided to assist the plugin.
     *
     * @return a MigrationContent adaptor holding the exported content.
     *
     * @throws ExportProblemException on any expected export problem.
     */
    MigrationContentAdaptor export(ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportProblemException;

}
