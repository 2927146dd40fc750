package oracle.bi.migration.bidirectorydiscovery;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.PropertyBasedConfigAccess;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * Discover the directory used for migration logging.
 */
public final class DiscoverLoggingDirectory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoverLoggingDirectory.class);

    /** Private default constructor to prevent instantiation. */
    private DiscoverLoggingDirectory() {
        // Throwing as well as being private also blocks instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Discovers the directory being used for logging, including fix/workaround overrides.
     *
     * @param domainHome The domain home, null is acceptable, and will result in no valid path.
     * @return The path to the directory used for logging (may not exist).
     */
    public static File discoverLoggingDirectoryForDomain(File domainHome) {
        // A configured override wins over the domain location and ignores domainHome entirely, so
        // it applies even when domainHome is null.
        String logDirectoryOverride = PropertyBasedConfigAccess.getLogDirectoryOverride();
        if (logDirectoryOverride != null) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, "Log directory override in effect (Set to: " + logDirectoryOverride + ")");
            }
            return new File(logDirectoryOverride);
        } else {
            // With a null domainHome this yields the relative path bilogs/migration. The directory
            // is not created here.
            return new File(domainHome, "bilogs/migration");
        }
    }
}
