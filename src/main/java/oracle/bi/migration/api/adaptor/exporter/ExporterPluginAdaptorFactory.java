package oracle.bi.migration.api.adaptor.exporter;

import oracle.bi.migration.exporter.ExporterPlugin;

/**
 * Factory for {@link ExporterPluginAdaptor}s.
 */
public class ExporterPluginAdaptorFactory {

    /**
     * Adapt an {@code Exporter} plugin.
     *
     * @param plugin an instance of a plugin.
     *
     * @return a version agnostic adaptor.
     *
     * @throws ClassCastException if the plugin is not instance of a legal plugin class.
     */
    public static ExporterPluginAdaptor createAdaptor(final Object plugin) {
        // The checks run in V1, V2, V3 order. An object implementing more than one plugin
        // interface is adapted as the earliest version it matches.
        if (plugin instanceof ExporterPlugin) {
            return createAdaptorV1((ExporterPlugin) plugin);
        }
        if (plugin instanceof oracle.bi.migration.api.v2.ExporterPlugin) {
            return createAdaptorV2((oracle.bi.migration.api.v2.ExporterPlugin) plugin);
        }
        if (plugin instanceof oracle.bi.migration.api.v3.ExporterPlugin) {
            return createAdaptorV3((oracle.bi.migration.api.v3.ExporterPlugin) plugin);
        }
        // A null plugin throws NullPointerException here rather than ClassCastException.
        throw new ClassCastException("Could not adapt " + plugin.getClass().getName() + " to " + ExporterPluginAdaptor.class.getSimpleName());
    }

    public static ExporterPluginAdaptor createAdaptorV1(final ExporterPlugin plugin) {
        return new V1ExporterPluginAdaptor(plugin);
    }

    public static ExporterPluginAdaptor createAdaptorV2(final oracle.bi.migration.api.v2.ExporterPlugin plugin) {
        return new V2ExporterPluginAdaptor(plugin);
    }

    public static ExporterPluginAdaptor createAdaptorV3(final oracle.bi.migration.api.v3.ExporterPlugin plugin) {
        return new V3ExporterPluginAdaptor(plugin);
    }

}
