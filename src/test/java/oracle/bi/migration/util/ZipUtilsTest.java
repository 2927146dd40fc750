/*
 * Tests ZipUtils.expandZipToDirectory on two small archives built on the spot. An entry whose name
 * climbs out of the target with .. must raise IOException and leave nothing beside the target. An
 * explicit directory entry must become a directory holding the file entry that follows.
 */
package oracle.bi.migration.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expandRefusesEntryClimbingOutOfTarget() throws Exception {
        File zip = folder.newFile("bad.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Resolved against target, this name lands at the folder root next to target, which is
        // where the check looks.
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write('x');
        out.close();
        File target = folder.newFolder("target");

        try {
            ZipUtils.expandZipToDirectory(zip, target);
            fail();
        } catch (IOException expected) {
            assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        }
    }

    @Test
    public void expandCreatesDirectoryEntriesAsDirectories() throws Exception {
        File zip = folder.newFile("dirs.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A name ending in / is a directory entry in the zip format; made as a file, it would
        // block writing d/f.txt.
        out.putNextEntry(new ZipEntry("d/"));
        out.putNextEntry(new ZipEntry("d/f.txt"));
        out.write('x');
        out.close();
        File target = folder.newFolder("target");

        ZipUtils.expandZipToDirectory(zip, target);

        assertEquals("x", FileUtils.readSmallFileAsString(new File(target, "d/f.txt")));
    }
}
