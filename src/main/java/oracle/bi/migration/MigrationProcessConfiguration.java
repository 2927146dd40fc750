package oracle.bi.migration;

import java.io.File;

/**
 * A simple implementation of the common functionality for the Export and Import process configuration interfaces.
 */
public class MigrationProcessConfiguration {

    /** The location of the temporary directory. */
    protected final File temporaryDirectory;

    /** The log directory. */
    private final File logDirectory;

    /**
     * Constructs an instance of this class.
     *
     * @param logDirectory the log directory
     * @param temporaryDirectory the location of the temporary directory
     */
    public MigrationProcessConfiguration(final File logDirectory, final File temporaryDirectory) {
        // Neither directory is checked or created here; null is stored as given.
        this.logDirectory = logDirectory;
        this.temporaryDirectory = temporaryDirectory;
    }

    /**
     * Provides the location of this plugin's temporary directory.
     *
     * @param plugin the plugin whose temporary directory we want.
     * @return the requisition temporary directory.
     */
    public final File getTemporaryDirectoryForPlugin(MigrationPlugin plugin) {
        // This method is final, so subclasses change the layout by overriding the String overload,
        // which this one always delegates to.
        return getTemporaryDirectoryForPlugin(plugin.getName());
    }

    /**
     * Provides the location of this (named) plugin's temporary directory, a directory named after the plugin
     * beneath the per-plugin area of the temporary directory.
     *
     * @param pluginName the plugin name of whose temporary directory we want.
     * @return the requisition temporary directory.
     */
    protected File getTemporaryDirectoryForPlugin(String pluginName) {
        // For example, temporary directory /tmp/x and plugin "Foo" give /tmp/x/PerPluginTemp/Foo.
        // A null plugin name makes the File constructor throw NullPointerException.
        return new File(new File(temporaryDirectory, "PerPluginTemp"), pluginName);
    }

    /**
     * Provides the location of the migration bundle's logging directory.
     *
     * @return the location of the log directory
     */
    public File getLogDirectory() {
        return logDirectory;
    }
}
