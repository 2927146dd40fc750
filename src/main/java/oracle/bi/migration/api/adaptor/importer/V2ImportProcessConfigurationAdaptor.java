/*
 * Exposes the internal import configuration to V2 importer plugins, and through its subclass to V3
 * plugins, via the v2 ImportProcessConfiguration interface. Almost every method forwards to the
 * single wrapped configuration unchanged. There are two exceptions: the per-plugin temporary
 * directory is resolved by the name of the plugin passed in, and the post-import actions factory
 * is created locally.
 */
package oracle.bi.migration.api.adaptor.importer;

import java.io.File;
import java.io.InputStream;

import oracle.bi.migration.api.impl.PostImportActionsFactoryImpl;
import oracle.bi.migration.api.v2.ImportProcessConfiguration;
import oracle.bi.migration.api.v2.ImporterPlugin;
import oracle.bi.migration.api.v2.PostImportActionsFactory;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.util.ObfuscatedString;

public class V2ImportProcessConfigurationAdaptor implements ImportProcessConfiguration {

    /**
     * The only state; every getter reads from it on each call, and nothing is cached here.
     */
    private final ImportProcessInternalConfiguration importProcessConfiguration;


    public V2ImportProcessConfigurationAdaptor(ImportProcessInternalConfiguration importProcessConfiguration) {
        this.importProcessConfiguration = importProcessConfiguration;
    }


    @Override
    public File getOracleHome() {
        return importProcessConfiguration.getOracleHome();
    }


    @Override
    public File getDomainHome() {
        return importProcessConfiguration.getDomainHome();
    }


    @Override
    public File getProductHome() {
        return importProcessConfiguration.getProductHome();
    }


    @Override
    public File getSingletonDataDirectory() {
        return importProcessConfiguration.getSingletonDataDirectory();
    }


    @Override
    public ObfuscatedString getMetadataDecryptionKey() {
        return importProcessConfiguration.getMetadataDecryptionKey();
    }


    @Override
    public String getServiceInstanceKey() {
        return importProcessConfiguration.getServiceInstanceKey();
    }


    @Override
    public File getShippedFile(FileLocator locator) {
        return importProcessConfiguration.getShippedFile(locator);
    }


    @Override
    public InputStream getShippedSecureFile(FileLocator locator) throws ImportProblemException {
        return importProcessConfiguration.getShippedSecureFile(locator);
    }


    @Override
    public File getShippedOpmnConfig() {
        return importProcessConfiguration.getShippedOpmnConfig();
    }


    @Override
    public File getTemporaryDirectoryForPlugin(ImporterPlugin plugin) {
        // The lookup uses only the name of the plugin argument, since this adaptor is not bound to
        // any plugin. Unlike the V3 exporter adaptor, this method neither creates nor caches the
        // directory.
        return importProcessConfiguration.getTemporaryDirectoryForPlugin(plugin.getName());
    }


    @Override
    public PostImportActionsFactory getPostImportActionFactory() {
        // Each call returns a new factory, independent of the internal configuration.
        return new PostImportActionsFactoryImpl();
    }
}
