/*
 * Wraps a version 2 exporter plugin for the version-agnostic export process. Before handing
 * control to the plugin, validate and export each wrap the internal configuration in a fresh
 * V2ExportProcessConfigurationAdaptor carrying the plugin's name, which supplies the temporary
 * directory and content factory the plugin uses. The MigrationContent the plugin returns is
 * exposed through an anonymous adaptor that accepts a null result. Files to verify combine the
 * mandatory ship specifications with the plugin's own validation list.
 */
package oracle.bi.migration.api.adaptor.exporter;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.v2.ExportProcessConfiguration;
import oracle.bi.migration.api.v2.ExporterPlugin;
import oracle.bi.migration.api.v2.MigrationContent;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * V2 Exporter Plugin implementation of {@link oracle.bi.migration.api.adaptor.exporter.ExporterPluginAdaptor}
 */
public class V2ExporterPluginAdaptor implements ExporterPluginAdaptor {

    private final ExporterPlugin plugin;

    V2ExporterPluginAdaptor(final ExporterPlugin plugin) {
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
    public Set<FileLocator> getFilesToVerify() {
        // Mandatory files are verified before export: those of getFilesToShip, together with
        // getMandatoryFilesToValidate. A null getFilesToShip result adds nothing here and gives an
        // empty set in getAdditionalFilesToShip.
        Set<FileLocator> filesToVerify = new HashSet<>(FilterFileLocators.getFilteredFileLocatorsFromFileSpecifications(FileSpecification.SpecificationType.MANDATORY_FILE, plugin.getFilesToShip()));
        // Files the plugin wants verified but not shipped enter here and nowhere else; copying
        // into a new HashSet above lets them be added without altering the set FilterFileLocators
        // returned.
        filesToVerify.addAll(plugin.getMandatoryFilesToValidate());
        return filesToVerify;
    }

    @Override
    public Set<FileLocator> getAdditionalFilesToShip() {
        // Every specification type is shipped, mandatory ones included; files listed only by
        // getMandatoryFilesToValidate are not shipped.
        return FilterFileLocators.getFilteredFileLocatorsFromFileSpecifications(null, plugin.getFilesToShip());
    }

    @Override
    public void validate(final ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportValidationProblemException {
        // The plugin never sees the internal configuration; it gets the V2 view, built anew for
        // this call.
        plugin.validate(adaptConfiguration(exportProcessInternalConfiguration));
    }

    @Override
    public MigrationContentAdaptor export(final ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportProblemException {
        // The result is captured by the anonymous class below, and each of its methods rechecks
        // for null, so a null return becomes empty content: no V1 file, no tagged files and an
        // empty tag set.
        final MigrationContent migrationContent = plugin.export(adaptConfiguration(exportProcessInternalConfiguration));
        return new MigrationContentAdaptor() {
            @Override
            public File getV1File() {
                if (migrationContent == null) {
                    return null;
                }
                return migrationContent.getV1File();
            }

            @Override
            public SecureFile getPluginGeneratedFile(final String fileTag) {
                if (migrationContent == null) {
                    return null;
                }
                return migrationContent.getPluginGeneratedFile(fileTag);
            }

            @Override
            public Set<String> getFileTags() {
                if (migrationContent == null) {
                    return Collections.emptySet();
                }
                return migrationContent.getFileTags();
            }

            // V2 content carries no files from the install, so every locator gives null.
            @Override
            public SecureFile getFileFromInstall(final FileLocator fileLocator) { return null; }
        };
    }

    /**
     * Adapt the configuration object
     * @param exportProcessInternalConfiguration The configuration from the export process
     * @return The adapted configuration
     */
    private ExportProcessConfiguration adaptConfiguration(final ExportProcessInternalConfiguration exportProcessInternalConfiguration) {
        // Reads plugin.getName() on each call, so the adaptor's name always matches what getName
        // reports.
        return new V2ExportProcessConfigurationAdaptor(exportProcessInternalConfiguration, plugin.getName());
    }
}
