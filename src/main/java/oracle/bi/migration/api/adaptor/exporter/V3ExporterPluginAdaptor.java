/*
 * Adapts a V3 ExporterPlugin to the engine's ExporterPluginAdaptor contract. Validation and export
 * each wrap the internal configuration in a new V3ExportProcessConfigurationAdaptor named after
 * the plugin, then call the plugin. The exported V3 content is exposed through an anonymous
 * MigrationContentAdaptor that forwards only the plugin-generated file operations.
 */
package oracle.bi.migration.api.adaptor.exporter;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.v3.ExportProcessConfiguration;
import oracle.bi.migration.api.v3.ExporterPlugin;
import oracle.bi.migration.api.v3.MigrationContent;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.filespec.FileLocator;

public class V3ExporterPluginAdaptor implements ExporterPluginAdaptor {

    private final ExporterPlugin plugin;

    V3ExporterPluginAdaptor(ExporterPlugin plugin) {
        this.plugin = plugin;
    }


    @Override
    public APIVersion getAPIVersion() {
        return APIVersion.V3;
    }


    @Override
    public String getName() {
        return plugin.getName();
    }


    @Override
    public Set<FileLocator> getFilesToVerify() {
        // V3 plugins declare mandatory files to verify, but never install files to ship.
        return plugin.getMandatoryFilesToValidate();
    }


    @Override
    public Set<FileLocator> getAdditionalFilesToShip() {
        // Always empty, because V3 plugins ship no install files; this matches getFileFromInstall
        // on the export result returning null.
        return Collections.emptySet();
    }


    @Override
    public void validate(ExportProcessInternalConfiguration configuration) throws ExportValidationProblemException {
        plugin.validate(adaptConfiguration(configuration));
    }


    @Override
    public MigrationContentAdaptor export(ExportProcessInternalConfiguration configuration) throws ExportProblemException {
        // The plugin runs once per call here; the returned adaptor captures its content and
        // afterwards only delegates to it.
        final MigrationContent migrationContent = plugin.export(adaptConfiguration(configuration));
        return new MigrationContentAdaptor() {
            @Override
            public File getV1File() {
                // V3 content has no V1-style single file, so callers asking for one get null.
                return null;
            }

            @Override
            public SecureFile getPluginGeneratedFile(String fileTag) {
                return migrationContent.getPluginGeneratedFile(fileTag);
            }

            @Override
            public Set<String> getFileTags() {
                return migrationContent.getFileTags();
            }

            @Override
            public SecureFile getFileFromInstall(FileLocator locator) {
                return null;
            }

        };
    }


    /**
     * A new adaptor is built on every call, so validate and export do not share its cached
     * temporary directory.
     */
    private ExportProcessConfiguration adaptConfiguration(ExportProcessInternalConfiguration configuration) {
        return new V3ExportProcessConfigurationAdaptor(configuration, plugin.getName());
    }
}
