/*
 * Drives ConfigBackupManager through main, with the arguments top-level directory, backup
 * directory, source and target. It checks that the target takes the source's content while the
 * backup tree holds, under the same relative path, both the new copy and a dated copy of the old
 * one. Other tests cover a top-level directory reached through a symbolic link, refusal of a
 * target outside that directory, and ConfigBackupReader grouping dated backups by their timestamp.
 */
package oracle.bi.migration.configbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.SortedMap;

import oracle.bi.migration.util.DefaultFileOperations;
import oracle.bi.migration.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigBackupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void replacesTargetAndKeepsBothContentsInTheBackup() throws Exception {
        // Canonical, so it and the target built from it resolve the same way as anything the
        // manager resolves.
        File top = folder.newFolder("domain").getCanonicalFile();
        File backup = new File(top, "backup");
        File target = new File(top, "config/a.xml");
        FileUtils.mkdirs(target.getParentFile());
        FileUtils.echoToFile("old", target);
        File source = folder.newFile("new.xml");
        FileUtils.echoToFile("new", source);

        ConfigBackupManager.main(new String[] { top.getPath(), backup.getPath(), source.getPath(), target.getPath() });

        assertEquals("new", FileUtils.readSmallFileAsString(target));
        assertEquals("new", FileUtils.readSmallFileAsString(new File(backup, "config/a.xml")));
        // Two entries are expected: a.xml with the new content and the old content under a dated
        // name such as a.20240102-030405.xml.
        File[] backups = new File(backup, "config").listFiles();
        assertEquals(2, backups.length);
        for (File file : backups) {
            if (!file.getName().equals("a.xml")) {
                // Eight digits, a dash and six digits between the base name and the extension; the
                // file name is the failure message.
                assertTrue(file.getName(), file.getName().matches("a\\.\\d{8}-\\d{6}\\.xml"));
                assertEquals("old", FileUtils.readSmallFileAsString(file));
            }
        }
    }

    @Test
    public void topLevelDirectoryMayBeReachedThroughALink() throws Exception {
        File real = folder.newFolder("real");
        // Every path given to the manager goes through this link to real.
        File link = Files.createSymbolicLink(new File(folder.getRoot(), "link").toPath(), real.toPath()).toFile();
        File target = new File(link, "config/a.txt");
        FileUtils.mkdirs(target.getParentFile());
        FileUtils.echoToFile("old", target);
        File source = folder.newFile("new.txt");
        FileUtils.echoToFile("new", source);

        ConfigBackupManager.main(new String[] { link.getPath(), new File(link, "backup").getPath(), source.getPath(), target.getPath() });

        // Read through the real directory: writing through the link must land there.
        assertEquals("new", FileUtils.readSmallFileAsString(new File(real, "config/a.txt")));
        // The backup directory also sits inside real and holds the current copy and the dated one.
        assertEquals(2, new File(real, "backup/config").list().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesTargetOutsideTopLevelDirectory() throws Exception {
        File top = folder.newFolder("domain").getCanonicalFile();
        // The target is in the temporary root, one level above the domain, so marking it must
        // throw IllegalArgumentException.
        new ConfigBackupManager(top, new File(top, "backup")).markFileForCopy(folder.newFile("source"),
                new File(folder.getRoot().getCanonicalFile(), "elsewhere.xml"));
    }

    @Test
    public void readerFilesDatedBackupsUnderTheirDate() throws Exception {
        File domain = folder.newFolder("domain");
        // Backups go where BackupLocator places them for this domain, the same directory the
        // reader is given.
        File backups = BackupLocator.getConfigBackupDirectory(domain);
        FileUtils.mkdirs(new File(backups, "config"));
        FileUtils.echoToFile("old", new File(backups, "config/a.20240102-030405.xml"));
        FileUtils.echoToFile("current", new File(backups, "config/a.xml"));

        ConfigBackupReader reader = new ConfigBackupReader(DefaultFileOperations.DEFAULT_FILE_OPERATIONS, backups, domain);
        reader.scan();

        SortedMap<String, Set<ConfigBackupReader.BackupFile>> files = reader.getBackupFiles();
        // Only the dated file yields an entry, so there is one key, the timestamp taken from its
        // name.
        assertEquals(1, files.size());
        ConfigBackupReader.BackupFile file = files.get("20240102-030405").iterator().next();
        // The timestamp is taken out of the name and the relative path is resolved against the
        // domain, giving domain/config/a.xml.
        assertEquals(new File(domain, "config/a.xml"), file.getTargetFile());
    }
}
