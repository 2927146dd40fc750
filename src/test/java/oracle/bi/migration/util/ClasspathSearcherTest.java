/*
 * Checks that ClasspathSearcher.findSelfExtractingMigrationToolJarOnClasspath returns the jar on
 * java.class.path that holds an entry named BundleConstants.MANIFEST_NAME, with a classes
 * directory also listed. The property is replaced for the test and put back in finally.
 */
package oracle.bi.migration.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasspathSearcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsBundleJarNamedOnTheClassPath() throws Exception {
        File bundle = folder.newFile("bundle.jar");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(bundle));
        // An empty entry with that name is all the jar holds, so its name alone must mark the
        // bundle.
        jar.putNextEntry(new ZipEntry(BundleConstants.MANIFEST_NAME));
        jar.close();
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", bundle.getPath() + File.pathSeparator + folder.newFolder("classes"));
        try {
            assertEquals(bundle, ClasspathSearcher.findSelfExtractingMigrationToolJarOnClasspath());
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
