/*
 * Runs MigrationTool.run end to end through its command-line arguments, against a fake install
 * built under a temporary folder. Export gets an Oracle home with an instance OPMN file, plus
 * domain11; import gets oh12, domain12, product12 and a singleton directory. Tool settings are
 * system properties, each saved on its first change by set and restored after every test; they
 * include the credential store file and a debug list of plugin classes. The plugins defined here
 * join that list by class name, and the tests check exit codes, bundle entries, files under
 * domain12 and captured output.
 */
package oracle.bi.migration.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import oracle.bi.migration.api.v3.ExportProcessConfiguration;
import oracle.bi.migration.api.v3.ImportProcessConfiguration;
import oracle.bi.migration.api.v3.ImportReportPlugin;
import oracle.bi.migration.api.v3.MigrationContent;
import oracle.bi.migration.api.v3.MigrationContentFactory;
import oracle.bi.migration.api.v3.PostImportActions;
import oracle.bi.migration.api.v3.PostImportActionsFactory;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.importer.FileOverlayAction;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.migrationreport.plugin.example.ExamplePlugin;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;
import oracle.bi.migration.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MigrationToolTest {

    /**
     * Prefix of the debug system properties; a full name adds a setting such as password,
     * plugin.extras or encryption.enabled.
     */
    private static final String DEBUG = "oracle.bi.migration.debug.";

    /** A v3 plugin that needs a domain file, exports a secure file, imports it as a file overlay and reports. */
    public static class V3Plugin implements oracle.bi.migration.api.v3.ExporterPlugin,
            oracle.bi.migration.api.v3.ImporterPlugin, ImportReportPlugin {

        /**
         * First field of this plugin's line in PluginToDataFileMapping.txt, which the first test
         * expects as V3|secure.data|data.
         */
        public String getName() {
            return "V3";
        }

        /**
         * Export checks for this file under the domain home; one test deletes
         * domain11/config/config.xml and expects its suffix among the printed problems.
         */
        public Set<FileLocator> getMandatoryFilesToValidate() {
            return Collections.singleton(new FileLocator(FileLocator.Root.DOMAIN_HOME, "config/config.xml"));
        }

        public void validate(ExportProcessConfiguration configuration) {
        }

        public MigrationContent export(ExportProcessConfiguration configuration) throws ExportProblemException {
            // Stored in the bundle as PluginData/secure.data, as the mapping line asserted by the
            // first test shows.
            SecureFile file = configuration.getNewSecureTemporaryFile("data");
            try {
                OutputStream out = file.getOutputStream();
                out.write("v3 data".getBytes("UTF-8"));
                // Closed before the file is added to the content, so every written byte is in it
                // first.
                out.close();
            } catch (IOException e) {
                throw new ExportProblemException(e);
            }
            MigrationContentFactory factory = configuration.newMigrationContentFactory();
            factory.addPluginGeneratedFile("data", file);
            return factory.create();
        }

        public void validate(ImportProcessConfiguration configuration, MigrationContent content) {
        }

        public PostImportActions importData(ImportProcessConfiguration configuration, MigrationContent content)
                throws ImportProblemException {
            try {
                // Staged in the import's singleton data directory, root/singleton in these tests,
                // and then overlaid onto the domain.
                File overlay = new File(configuration.getSingletonDataDirectory(), "v3.txt");
                FileUtils.echoToFile(FileUtils.readSmallFileAsString(content.getPluginGeneratedFile("data").getInputStream()), overlay);
                PostImportActionsFactory factory = configuration.getPostImportActionFactory();
                // After import, the first test expects both domain12/v3/data.txt and a copy under
                // bilogs/migration/configbackup/v3 to hold "v3 data".
                factory.addFileOverlayAction(new FileOverlayAction(FileOverlayAction.RelativeTo.DOMAIN_HOME, "v3/data.txt", overlay));
                return factory.create();
            } catch (IOException e) {
                throw new ImportProblemException(e);
            }
        }

        public Map<String, ReportItem> generateReportItems(ImportProcessConfiguration configuration, MigrationContent info) {
            // The test expects this item printed as its key, then Original value: 80, then
            // Modified value: 8080, one per line.
            return Collections.singletonMap("v3.port", new ReportItem("v3.port", "80", "8080"));
        }
    }

    /** A v2 importer that reads the shipped OPMN file. */
    public static class V2Importer implements oracle.bi.migration.api.v2.ImporterPlugin {
        /**
         * Static so the test can read what importData saw after MigrationTool.run returns; the
         * test never holds the plugin instance.
         */
        static String shippedOpmn;

        public String getName() {
            return "V2";
        }

        public void validate(oracle.bi.migration.api.v2.ImportProcessConfiguration configuration,
                oracle.bi.migration.api.v2.MigrationContent content) {
        }

        public oracle.bi.migration.api.v2.PostImportActions importData(oracle.bi.migration.api.v2.ImportProcessConfiguration configuration,
                oracle.bi.migration.api.v2.MigrationContent content) throws ImportProblemException {
            try {
                // With encryption enabled, the jar entry is not plain text, yet the test expects
                // exactly "<opmn/>" to be read here.
                shippedOpmn = FileUtils.readSmallFileAsString(configuration.getShippedOpmnConfig());
            } catch (IOException e) {
                throw new ImportProblemException(e);
            }
            return configuration.getPostImportActionFactory().create();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Value each property had before its first change through set, null where it was unset; later
     * changes keep that first value, so restoreSettings returns to the state before the test.
     */
    private final Map<String, String> savedSettings = new HashMap<String, String>();
    private File root;
    private File oracleHome;
    private File opmn;
    private File credentialStore;
    /**
     * Everything the latest run printed to System.out, set even if MigrationTool.run throws.
     */
    private String output;

    @Before
    public void setUp() throws Exception {
        // getCanonicalFile resolves links and relative parts, so every path built below rests on
        // the folder's real location.
        root = folder.getRoot().getCanonicalFile();
        // Never created itself; setUp only places the OPMN file under mw/instances/instance1
        // beside it, and export is handed this path.
        oracleHome = new File(root, "mw/Oracle_BI1");
        opmn = new File(root, "mw/instances/instance1/config/OPMN/opmn/opmn.xml");
        FileUtils.mkdirs(opmn.getParentFile());
        FileUtils.echoToFile("<opmn/>", opmn);
        // domain11 is the domain given to export; oh12, domain12 and product12 are named by the
        // home properties below, and singleton is the first path given to import.
        for (String directory : new String[] { "domain11", "oh12", "domain12", "product12", "singleton" }) {
            FileUtils.mkdirs(new File(root, directory));
        }
        FileUtils.mkdirs(new File(root, "domain11/config"));
        FileUtils.echoToFile("<domain/>", new File(root, "domain11/config/config.xml"));
        credentialStore = new File(root, "credstore.txt");
        // One credential in the tab-separated format the store reads: map oracle.bi.enterprise,
        // key repository.foo, user old, password oldpw, empty description and expiry.
        FileUtils.echoToFile("oracle.bi.enterprise\trepository.foo\told\toldpw\t\t\n", credentialStore);
        set("jps.credstore.file", credentialStore.getPath());
        set(DEBUG + "password", "pw");
        set(DEBUG + "plugin.extras", ExamplePlugin.class.getName());
        set("oracle.bi.migration.oraclehome", new File(root, "oh12").getPath());
        set("oracle.bi.migration.domainhome", new File(root, "domain12").getPath());
        set("oracle.bi.migration.producthome", new File(root, "product12").getPath());
    }

    @After
    public void restoreSettings() {
        for (Map.Entry<String, String> setting : savedSettings.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
    }

    private void set(String name, String value) {
        if (!savedSettings.containsKey(name)) {
            savedSettings.put(name, System.getProperty(name));
        }
        System.setProperty(name, value);
    }

    /** Runs the tool as a user would, keeping what it printed. */
    private int run(String... args) {
        PrintStream standardOutput = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            return MigrationTool.run(args);
        } finally {
            // Restored in finally, so an exception from the tool does not leave output captured
            // for later tests.
            System.setOut(standardOutput);
            output = printed.toString();
        }
    }

    private File export() {
        File bundle = new File(root, "bundle.jar");
        assertEquals(0, run("export", oracleHome.getPath(), new File(root, "domain11").getPath(), bundle.getPath()));
        return bundle;
    }

    private int importBundle(File bundle) {
        // Arguments are the singleton directory, the string key and the bundle; the new homes come
        // from the properties set in setUp.
        return run("import", new File(root, "singleton").getPath(), "key", bundle.getPath());
    }

    private static String entry(File bundle, String name) throws IOException {
        JarFile jar = new JarFile(bundle);
        try {
            return jar.getEntry(name) == null ? null : FileUtils.readSmallFileAsString(jar.getInputStream(jar.getEntry(name)));
        } finally {
            jar.close();
        }
    }

    @Test
    public void exportThenImportRunsEveryPart() throws Exception {
        set(DEBUG + "plugin.extras", ExamplePlugin.class.getName() + "," + V3Plugin.class.getName());
        // An existing file at the overlay's target, which import must replace.
        File domain = new File(root, "domain12");
        FileUtils.mkdirs(new File(domain, "v3"));
        FileUtils.echoToFile("old", new File(domain, "v3/data.txt"));

        File bundle = export();
        // Plugin name, bundle file name and the name given to addPluginGeneratedFile, separated by
        // bars.
        assertTrue(entry(bundle, "PluginToDataFileMapping.txt").contains("V3|secure.data|data"));
        assertNotNull(entry(bundle, "KeyData.txt"));
        assertNotNull(entry(bundle, "PluginData/secure.data"));
        assertNotNull(entry(bundle, "ShippedData/InstanceFiles/1_config_OPMN_opmn_opmn.xml"));

        assertEquals(0, importBundle(bundle));
        assertEquals("v3 data", FileUtils.readSmallFileAsString(new File(domain, "v3/data.txt")));
        assertEquals("v3 data", FileUtils.readSmallFileAsString(new File(domain, "bilogs/migration/configbackup/v3/data.txt")));
        // Exactly two entries are expected in this backup folder, data.txt among them.
        assertEquals(2, new File(domain, "bilogs/migration/configbackup/v3").list().length);
        // Written during import by ExamplePlugin, which plugin.extras names in this test.
        assertTrue(new File(domain, "example/jabberwocky.txt").isFile());
        // The entry repository.foo now holds user exampleuser, and the next lines expect the old
        // user and password in a JSON-style backup under bilogs/migration/credentialbackup.
        assertTrue(FileUtils.readSmallFileAsString(credentialStore).startsWith("oracle.bi.enterprise\trepository.foo\texampleuser\t"));
        String backup = FileUtils.readSmallFileAsString(new File(domain, "bilogs/migration/credentialbackup").listFiles()[0]);
        assertTrue(backup, backup.contains("\"name\":\"old\",\"password\":\"oldpw\""));
        assertTrue(output, output.contains("v3.port\nOriginal value: 80\nModified value: 8080"));
    }

    /**
     * plugin.extras names only V2Importer here, replacing the ExamplePlugin set in setUp.
     */
    @Test
    public void encryptedShippedFileReadsBackPlainAtImport() throws Exception {
        set(DEBUG + "encryption.enabled", "true");
        set(DEBUG + "plugin.extras", V2Importer.class.getName());

        File bundle = export();
        String shipped = entry(bundle, "ShippedData/InstanceFiles/1_config_OPMN_opmn_opmn.xml");
        // The shipped OPMN file must not appear as plain text in the jar when encryption is on.
        assertFalse(shipped.contains("<opmn/>"));

        assertEquals(0, importBundle(bundle));
        assertEquals("<opmn/>", V2Importer.shippedOpmn);
    }

    /**
     * Removes the OPMN file and V3's mandatory config.xml and makes ExamplePlugin throw, then
     * expects exit code 1, no bundle, and every problem printed rather than only the first.
     */
    @Test
    public void exportRefusedByValidationPrintsEveryProblem() throws Exception {
        FileUtils.deleteFile(opmn);
        FileUtils.deleteFile(new File(root, "domain11/config/config.xml"));
        set(DEBUG + "exampleplugin.throwexceptions", "true");
        set(DEBUG + "plugin.extras", ExamplePlugin.class.getName() + "," + V3Plugin.class.getName());
        File bundle = new File(root, "bundle.jar");

        assertEquals(1, run("export", oracleHome.getPath(), new File(root, "domain11").getPath(), bundle.getPath()));
        assertFalse(bundle.exists());
        assertTrue(output, output.contains("Could not find mandatory file"));
        assertTrue(output, output.contains("suffix=config/config.xml"));
        assertTrue(output, output.contains("Bad thing one happened"));
        assertTrue(output, output.contains("Bad thing two also happened"));
    }

    @Test
    public void importRefusedByValidationPrintsEveryProblem() throws Exception {
        // Exported before throwexceptions is set, so only the import's validation fails.
        File bundle = export();
        set(DEBUG + "exampleplugin.throwexceptions", "true");

        assertEquals(1, importBundle(bundle));
        assertTrue(output, output.contains("Import refused: Bad thing one happened"));
        assertTrue(output, output.contains("Import refused: Bad thing two also happened"));
    }

    /**
     * The misbehave setting makes ExamplePlugin write during importData; the test expects exit
     * code 1 and no jabberwocky.txt, which a normal import writes.
     */
    @Test
    public void jailRefusesImporterWriteOutsideItsDirectories() throws Exception {
        File bundle = export();
        set(DEBUG + "exampleplugin.misbehave", "importData:write");

        assertEquals(1, importBundle(bundle));
        assertFalse(new File(root, "domain12/example/jabberwocky.txt").exists());
    }

    @Test
    public void refusesBadBundles() throws Exception {
        // An output name of bundle.zip gives exit code 2, while a .jar file that is not a bundle
        // gives 1 at import.
        assertEquals(2, run("export", oracleHome.getPath(), new File(root, "domain11").getPath(), "bundle.zip"));
        File notABundle = folder.newFile("other.jar");
        FileUtils.echoToFile("not a bundle", notABundle);
        assertEquals(1, importBundle(notABundle));
    }
}
