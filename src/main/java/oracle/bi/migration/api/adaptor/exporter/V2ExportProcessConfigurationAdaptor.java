/*
 * Presents the export process's internal configuration to version 2 plugins by reusing the V3
 * adaptor, bound to one plugin name at construction. It adds the methods that only V2 has: a
 * per-plugin temporary directory lookup and a factory for building the plugin's export result.
 */
package oracle.bi.migration.api.adaptor.exporter;

import java.io.File;

import oracle.bi.migration.api.impl.MigrationContentFactoryImpl;
import oracle.bi.migration.api.v2.ExportProcessConfiguration;
import oracle.bi.migration.api.v2.ExporterPlugin;
import oracle.bi.migration.api.v2.MigrationContentFactory;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;

/**
 * V2 implementation of {@link oracle.bi.migration.api.v2.ExportProcessConfiguration}
 */
public class V2ExportProcessConfigurationAdaptor extends V3ExportProcessConfigurationAdaptor implements ExportProcessConfiguration {

    
    /**
     * V2ExporterPluginAdaptor builds a new instance for each validate or export call, passing its
     * plugin's name.
     */
    public V2ExportProcessConfigurationAdaptor(final ExportProcessInternalConfiguration exportProcessInternalConfiguration, final String pluginName) {
        super(exportProcessInternalConfiguration, pluginName);
    }

    @Override
    public File getTemporaryDirectoryForPlugin(final ExporterPlugin plugin) {
        // The directory is that of the plugin this adaptor was created for; the argument is ignored.
        return getTemporaryDirectoryForPlugin();
    }
    
    @Override
    public MigrationContentFactory newMigrationContentFactory() {
        // Each call returns a new MigrationContentFactoryImpl instance.
        return new MigrationContentFactoryImpl();
    }
}
