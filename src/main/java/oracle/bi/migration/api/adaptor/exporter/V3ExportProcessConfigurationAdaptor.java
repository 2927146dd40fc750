/*
 * Presents the engine's internal export configuration to a V3 exporter plugin through the v3
 * ExportProcessConfiguration interface. Most getters pass straight through to the wrapped internal
 * configuration. The plugin name given at construction scopes the per-plugin values: the temporary
 * directory, secure file labels and exclusions. The temporary directory is looked up, created if
 * absent and then cached in this instance, so that state belongs to one adaptor rather than to the
 * plugin.
 */
package oracle.bi.migration.api.adaptor.exporter;

import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Set;

import oracle.bi.migration.api.impl.MigrationContentFactoryImpl;
import oracle.bi.migration.api.v3.ExportProcessConfiguration;
import oracle.bi.migration.api.v3.MigrationContentFactory;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.bundle.BundleFormatUtils;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.util.FileUtils;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

class V3ExportProcessConfigurationAdaptor implements ExportProcessConfiguration {

    protected final ExportProcessInternalConfiguration exportProcessInternalConfiguration;
    /**
     * Passed to every plugin-scoped lookup on the internal configuration, and combined with the
     * caller's label when naming secure files.
     */
    protected final String pluginName;

    /**
     * Null until the first call to getTemporaryDirectoryForPlugin(); after that it holds the
     * resolved directory for the life of this adaptor.
     */
    private File pluginTemporaryDirectory;


    V3ExportProcessConfigurationAdaptor (ExportProcessInternalConfiguration exportProcessInternalConfiguration,
                                         String pluginName) {
        this.exportProcessInternalConfiguration = exportProcessInternalConfiguration;
        this.pluginName = pluginName;
    }


    @Override
    public File getTopLevelInstallDirectory() {
        return exportProcessInternalConfiguration.getTopLevelInstallDirectory();
    }


    @Override
    public File get11gOracleHome() {
        return exportProcessInternalConfiguration.get11gOracleHome();
    }


    @Override
    public File getDomainHomeDirectory() {
        return exportProcessInternalConfiguration.getDomainHomeDirectory();
    }


    @Override
    public File getInstanceRoot() {
        return exportProcessInternalConfiguration.getInstanceRoot();
    }


    @Override
    public SecureFile getNewSecureTemporaryFile(String label) {
        // The backing file sits in the plugin's temporary directory and is named from the label,
        // so label "keys" gives "secure.keys". The directory comes from the internal configuration
        // directly, not through the creating and caching getter below.
        final File underlying = new File(exportProcessInternalConfiguration.getTemporaryDirectoryForPlugin(pluginName),
                                         "secure." + label);
        // The manager receives both the backing file and a label that BundleFormatUtils builds
        // from the plugin name and the caller's label.
        return exportProcessInternalConfiguration.getSecureFileManager()
                                                 .getNewSecureFile(BundleFormatUtils.getSecureFileLabel(pluginName, label),
                                                                   underlying);
    }


    @Override
    public File getTemporaryDirectoryForPlugin() {
        if (pluginTemporaryDirectory == null) {
            pluginTemporaryDirectory = exportProcessInternalConfiguration.getTemporaryDirectoryForPlugin(pluginName);
            // The existence check and mkdirs run only on the first call; later calls return the
            // cached directory without checking it again.
            if ( !pluginTemporaryDirectory.exists() )
                try {
                    FileUtils.mkdirs(pluginTemporaryDirectory);
                }
                catch (IOException e) {
                    // The getter declares no checked exceptions, so a failure to create the
                    // directory surfaces as an unchecked RuntimeException wrapping the
                    // IOException.
                    throw new RuntimeException(e);
                }
        }
        return pluginTemporaryDirectory;
    }


    @Override
    public Credential getCredential(String mapName,
                                    String key) throws AccessControlException, JpsException {
        return exportProcessInternalConfiguration.getCredential(mapName, key);
    }


    @Override
    public CredentialMap getCredentialMap(String mapName) throws AccessControlException, JpsException {
        return exportProcessInternalConfiguration.getCredentialMap(mapName);
    }


    @Override
    public MigrationContentFactory newMigrationContentFactory() {
        // Each call returns a fresh factory, built without any use of the internal configuration.
        return new MigrationContentFactoryImpl();
    }


    @Override
    public Set<String> getExclusionsForPlugin() {
        return exportProcessInternalConfiguration.getExclusionsForPlugin(pluginName);
    }
}
