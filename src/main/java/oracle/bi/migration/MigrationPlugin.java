package oracle.bi.migration;

/**
 * An interface that all plugin implementations must comply with.
 */
public interface MigrationPlugin {

    /**
     * @return the user-friendly name of the plugin
     */
    String getName();
}
