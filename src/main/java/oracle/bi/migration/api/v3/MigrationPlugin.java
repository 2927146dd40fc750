package oracle.bi.migration.api.v3;

/**
 * Base interface for migration plugins
 *
 */
public interface MigrationPlugin {
    /**
     * Name of the component. This name will appear in logs and
     * be used to identify the component to which data can be
     * attributed.
     * @return The plugin name.
     */
    String getName();
}
