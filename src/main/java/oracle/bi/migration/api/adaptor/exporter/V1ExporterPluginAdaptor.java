/*
 * Wraps a version 1 exporter plugin so the export process can drive it through the
 * version-agnostic ExporterPluginAdaptor calls. The plugin's own calls receive the internal
 * configuration directly. FilterFileLocators splits the plugin's file specifications into those to
 * verify and those to ship. Export turns the single File the plugin returns into content with no
 * tagged files and no install files.
 */
package oracle.bi.migration.api.adaptor.exporter;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.exporter.ExporterPlugin;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * Version 1 of the {@link oracle.bi.migration.api.adaptor.exporter.ExporterPluginAdaptor} implementation.
 */
public class V1ExporterPluginAdaptor implements ExporterPluginAdaptor {

    private final ExporterPlugin plugin;

    V1ExporterPluginAdaptor(final ExporterPlugin plugin) {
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
    public Set<FileLocator> getFilesToVerify() {
        // Only specifications of type MANDATORY_FILE are checked before export; a null
        // getFilesToShip result gives an empty set.
        return FilterFileLocators.getFilteredFileLocatorsFromFileSpecifications(FileSpecification.SpecificationType.MANDATORY_FILE, plugin.getFilesToShip());
    }

    @Override
    public Set<FileLocator> getAdditionalFilesToShip() {
        // The null filter keeps every specification, mandatory ones included, so a mandatory file
        // is both verified and shipped.
        return FilterFileLocators.getFilteredFileLocatorsFromFileSpecifications(null, plugin.getFilesToShip());
    }

    @Override
    public void validate(final ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportValidationProblemException {
        plugin.validate(exportProcessInternalConfiguration);
    }

    @Override
    public MigrationContentAdaptor export(final ExportProcessInternalConfiguration exportProcessInternalConfiguration) throws ExportProblemException {
        final File file = plugin.export(exportProcessInternalConfiguration);
        // V1 content is only the returned file: the tag set is empty and both lookups give null
        // for any argument.
        return new MigrationContentAdaptor() {
            @Override
            public File getV1File() { return file; }
            @Override
            public SecureFile getPluginGeneratedFile(final String fileTag) { return null; }
            @Override
            public Set<String> getFileTags() { return Collections.emptySet(); }
            @Override
            public SecureFile getFileFromInstall(final FileLocator fileLocator) { return null; }
        };
    }

}
