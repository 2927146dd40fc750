/*
 * Checks that two temporary directories made with one prefix get different paths, both through
 * FileUtils.createTempDirectory and through a TemporaryFileTracker rooted in the test folder, and
 * that deleteAllTracked removes both tracked directories.
 */
package oracle.bi.migration.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemporaryFileTrackerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void directoriesWithOnePrefixAreDistinctAndAllDeleted() throws Exception {
        File plain = FileUtils.createTempDirectory("migration-test");
        File other = FileUtils.createTempDirectory("migration-test");
        // Removed right away; only their distinct paths matter to the test.
        FileUtils.recursivelyDeleteDirectory(plain);
        FileUtils.recursivelyDeleteDirectory(other);
        assertNotEquals(plain, other);

        TemporaryFileTracker tracker = new TemporaryFileTracker(folder.getRoot());
        File first = tracker.createTemporaryDirectory("p");
        File second = tracker.createTemporaryDirectory("p");
        assertNotEquals(first, second);

        tracker.deleteAllTracked();

        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
