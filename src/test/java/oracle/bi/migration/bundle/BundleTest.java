/*
 * Round-trips bundles. writeBundle builds a specification with one plugin data file and one
 * shipped configuration file, and BundleCreator validates it and writes it as bundle.jar. extract
 * feeds a bundle through BundleExtractor into a Contents receiver that records what comes out. The
 * tests check those contents, that the extractor has let go of the file, that BundleChecker
 * accepts a created bundle but refuses a plain jar without a leading manifest, and that
 * BundleRepacker swaps the plugin file while the shipped file stays as it was.
 */
package oracle.bi.migration.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.creation.BundleCreator;
import oracle.bi.migration.bundle.creation.BundleSpecification;
import oracle.bi.migration.bundle.extraction.BundleContentReceiver;
import oracle.bi.migration.bundle.extraction.BundleExtractor;
import oracle.bi.migration.bundle.extraction.BundleManifest;
import oracle.bi.migration.bundle.repack.BundleRepacker;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;
import oracle.bi.migration.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Keeps what a bundle hands over, by plugin name or shipped path. */
    static class Contents implements BundleContentReceiver {
        /**
         * Null until the extractor calls receiveManifest; tests read it after extraction.
         */
        BundleManifest manifest;
        /**
         * Keyed by plugin name, or by name#tag for tagged files, with each file read whole as a
         * string.
         */
        final Map<String, String> pluginFiles = new HashMap<String, String>();
        /**
         * Keyed by the name in the archive, such as config/opmn.xml.
         */
        final Map<String, String> shippedFiles = new HashMap<String, String>();

        public void receiveManifest(BundleManifest bundleManifest) {
            manifest = bundleManifest;
        }

        /**
         * Key data is dropped; none of these tests inspect it.
         */
        public void receiveKeyData(SecureFileManagerMetaData encryptionMetaData) {
        }

        public void receiveShippedFile(String archivedName, InputStream inputStream) throws IOException {
            shippedFiles.put(archivedName, FileUtils.readSmallFileAsString(inputStream));
        }

        public void recievePluginFile(String pluginName, InputStream inputStream) throws IOException {
            pluginFiles.put(pluginName, FileUtils.readSmallFileAsString(inputStream));
        }

        public void recievePluginFile(String pluginName, String tag, InputStream inputStream) throws IOException {
            // The #tag suffix keeps a tagged file apart from the untagged file of the same plugin.
            pluginFiles.put(pluginName + "#" + tag, FileUtils.readSmallFileAsString(inputStream));
        }

        /**
         * Other files and the packaging date are ignored, as no test asserts on them.
         */
        public void receiveOtherFile(String location, InputStream inputStream) {
        }

        public void receivePackagingDate(Date packagingDate) {
        }
    }

    private File writeBundle() throws IOException {
        File data = folder.newFile("data.txt");
        FileUtils.echoToFile("plugin data", data);
        // Placed in a folder named config; the tests expect it back as config/opmn.xml.
        File shipped = new File(folder.newFolder("config"), "opmn.xml");
        FileUtils.echoToFile("shipped", shipped);
        BundleSpecification spec = new BundleSpecification();
        spec.addPluginDataFile("plugin", data);
        spec.addShippedConfigurationFile(shipped);
        File bundle = new File(folder.getRoot(), "bundle.jar");
        spec.setBundleFile(bundle);
        BundleCreator creator = new BundleCreator(spec, true);
        creator.validateBundleSpecification();
        creator.writeBundle();
        return bundle;
    }

    private static Contents extract(File bundle) throws IOException {
        Contents contents = new Contents();
        new BundleExtractor(bundle, contents).extractBundle();
        return contents;
    }

    /** Whether this process holds the file open, as Linux lists it under /proc/self/fd. */
    private static boolean isOpen(File file) throws IOException {
        // Each entry here is a symbolic link to what that descriptor refers to, so the check needs
        // a system that provides /proc.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                // Compares with the canonical path, so a bundle reached through a relative path or
                // a link still matches the resolved target.
                if (Files.readSymbolicLink(descriptor.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException gone) {
            }
        }
        return false;
    }

    @Test
    public void writtenBundleReadsBackAndPassesTheChecker() throws Exception {
        File bundle = writeBundle();

        Contents contents = extract(bundle);
        // Checked straight after extraction: the extractor must already have released the bundle
        // file.
        assertFalse(isOpen(bundle));
        // The manifest ties the plugin name to the name of the file added for it, data.txt.
        assertEquals("data.txt", contents.manifest.getFilenameSuffixForPluginName("plugin"));
        assertEquals("plugin data", contents.pluginFiles.get("plugin"));
        assertEquals("shipped", contents.shippedFiles.get("config/opmn.xml"));

        BundleChecker checker = new BundleChecker();
        checker.setMode(BundleChecker.Mode.VALIDATE);
        assertTrue(checker.checkBundle(bundle));
    }

    @Test
    public void checkerRefusesJarWithoutLeadingManifest() throws Exception {
        File jar = folder.newFile("other.jar");
        // Given no Manifest, JarOutputStream writes no META-INF/MANIFEST.MF entry, so this jar
        // lacks the leading manifest the checker looks for.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("other.txt"));
        out.closeEntry();
        out.close();

        BundleChecker checker = new BundleChecker();
        checker.setMode(BundleChecker.Mode.VALIDATE);
        assertFalse(checker.checkBundle(jar));
    }

    @Test
    public void repackerReplacesPluginDataFile() throws Exception {
        File bundle = writeBundle();
        File replacement = folder.newFile("replacement.txt");
        FileUtils.echoToFile("replaced", replacement);
        File repacked = new File(folder.getRoot(), "repacked.jar");

        BundleRepacker repacker = new BundleRepacker(bundle, repacked, null);
        // Keyed by the same plugin name given to addPluginDataFile in writeBundle.
        repacker.addReplacementFile("plugin", replacement);
        repacker.repack();

        Contents contents = extract(repacked);
        assertEquals("replaced", contents.pluginFiles.get("plugin"));
        // The shipped file must come through the repack unchanged.
        assertEquals("shipped", contents.shippedFiles.get("config/opmn.xml"));
    }
}
