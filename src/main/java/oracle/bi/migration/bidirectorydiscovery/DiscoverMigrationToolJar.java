/*
 * Locates the jar that holds the migration tool main class by handing a predicate to the classpath
 * searcher. The predicate opens each candidate jar and scans its entries for that class file path.
 * The first match is returned and logged at info, and a null result is logged as severe and passed
 * back to the caller.
 */
package oracle.bi.migration.bidirectorydiscovery;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.ClasspathSearcher;
import oracle.bi.migration.util.ZipUtils;

public class DiscoverMigrationToolJar {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoverMigrationToolJar.class);

    /**
     * Entry name in jar form, with slashes, whose presence marks a jar as the migration tool jar.
     */
    private static final String MIGRATION_TOOL_JAR_SENTINAL = "oracle/bi/migration/tool/MigrationTool.class";

    /**
     * Find the migration tool jar.
     *
     * @return The path to the migration tool jar (or null if we fail to find it).
     */
    public static File discoverMigrationToolJar() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Locating migration tool jar");
        }
        File result = ClasspathSearcher.findMatchingJarFileOnClasspath(new ClasspathSearcher.Predicate<File>() {

            @Override
            public boolean isMatch(File file) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Checking jar: " + file);
                }
                // Directories and missing classpath entries can't be read as jars, so they count
                // as non-matches.
                if (file.exists() && file.isFile()) {
                    try {
                        JarInputStream jarInputStream = ZipUtils.openJar(file);
                        try {
                            JarEntry entry;
                            // Entries are read in order until the sentinel is found or the stream
                            // ends, and the finally block closes the stream on either return.
                            while (true) {
                                if (null == (entry = jarInputStream.getNextJarEntry())) {
                                    return false;
                                } else if (entry.getName().equals(MIGRATION_TOOL_JAR_SENTINAL)) {
                                    return true;
                                }
                            }
                        } finally {
                            jarInputStream.close();
                        }
                    } catch (IOException e) {
                        // An unreadable jar is rethrown unchecked, so it escapes isMatch instead
                        // of counting as a non-match.
                        throw new RuntimeException(e);
                    }
                } else {
                    return false;
                }
            }
        });
        if (result == null) {
            LOGGER.severe("Couldn't locate migration tool jar");
        } else {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO, "Migration tool jar: " + result);
            }
        }
        return result;
    }
}
