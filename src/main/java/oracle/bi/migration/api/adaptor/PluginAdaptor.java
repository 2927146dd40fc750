package oracle.bi.migration.api.adaptor;

/**
 * Adaptor for all plugins.
 */
public interface PluginAdaptor {

    /**
     * Obtain the API version used by the plugin.
     *
     * @return the {@link APIVersion} of the plugin.
     */
    APIVersion getAPIVersion();

    /**
     * Obtain the human readable name of the plugin.
     *
     * @return a human readable name of the plugin.
     */
    String getName();

}
