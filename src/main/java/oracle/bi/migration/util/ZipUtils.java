/*
 * Static helpers that copy entries between archive streams, unpack a zip into a directory and pack
 * a directory tree into a zip. The copy methods read an input archive entry by entry and write
 * each chosen entry to a JarOutputStream that the caller supplies and must close itself; the
 * overloads that take a File open the input, call the stream overload and close the input again.
 * Extraction checks each entry's canonical path against the target directory before it writes
 * anything for that entry. Packing walks a directory depth-first and names each regular file by
 * its path below a root, with parts joined by '/'. The best-effort variant records failed file
 * copies instead of stopping at the first one.
 */
package oracle.bi.migration.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import oracle.bi.migration.logging.LoggerFactory;

public class ZipUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZipUtils.class);
    
    /**
     * Opens the file as a jar. The JarInputStream constructor reads the first entry, so a file that
     * can't be read as a jar fails here, and is closed again.
     */
    public static JarInputStream openJar(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            return new JarInputStream(fileInputStream);
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
    }
    
    /**
     * Copies every entry of the jar file into the open output, which stays open so that more
     * entries can follow. A manifest that JarInputStream reads on opening is not returned as an
     * entry, so it is not copied.
     */
    public static void copyFromJarToJar(
            File inputFile
            ,final JarOutputStream jarOutputStream) throws FileNotFoundException, IOException {
        
        JarInputStream jarInputStream = openJar(inputFile);
        try {
            ZipUtils.copyFromJarToJar(jarInputStream, jarOutputStream);
        } finally {
            jarInputStream.close();
        }
    }
    
    /**
     * A null predicate copies every entry of the zip file.
     */
    public static void copyFromZipToJar(
            File inputFile, final JarOutputStream jarOutputStream, EntryPredicate predicate) throws FileNotFoundException, IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(inputFile));
        try {
            ZipUtils.copyFromZipToJar(zipInputStream, jarOutputStream, predicate);
        } finally {
            zipInputStream.close();
        }
    }
    
    /**
     * Reads the input to its end. ZipOutputStream rejects a second entry with a name it has
     * already written, so copying two archives that share an entry name into one output fails with
     * a ZipException.
     */
    public static void copyFromZipToJar(
            ZipInputStream zipInputStream, final JarOutputStream jarOutputStream, EntryPredicate predicate) throws IOException {
        
        final String sourceMethod = "copyFromJarToJar";
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(ZipUtils.class.getName(), "copyFromJarToJar");
        }
        
        try {
            
            ZipEntry entry;
            while (null != (entry = zipInputStream.getNextEntry())) {
                
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.finer("Copying entry: " + entry);
                }
                
                // An entry that is not chosen is left unread; the next getNextEntry call skips its
                // data.
                if ((predicate == null) || predicate.isCopyRequired(entry)) {
                    // The source entry object is passed on, so its name and the metadata it carries
                    // go into the output, but for its compressed size, which the new compression sets.
                    entry.setCompressedSize(-1);
                    jarOutputStream.putNextEntry(entry);
                    // ZipInputStream reports end of data at the end of the current entry, and that
                    // bounds this copy.
                    FileUtils.copyStreamContentToStream(zipInputStream, jarOutputStream);
                    jarOutputStream.closeEntry();
                }
            }            
            
        } finally {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting(ZipUtils.class.getName(), "copyFromJarToJar");
            }
        }
    }
    
    /**
     * Copies every entry with no filter, so the same duplicate-name rule applies as in the zip
     * overload.
     */
    public static void copyFromJarToJar(
            JarInputStream jarInputStream, final JarOutputStream jarOutputStream) throws IOException {
        
        final String sourceMethod = "copyFromJarToJar";
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(ZipUtils.class.getName(), "copyFromJarToJar");
        }
        
        try {
            
            JarEntry entry;
            while (null != (entry = jarInputStream.getNextJarEntry())) {
                
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.finer("Copying entry: " + entry);
                }
                // The new compression sets the compressed size.
                entry.setCompressedSize(-1);
                jarOutputStream.putNextEntry(entry);
                FileUtils.copyStreamContentToStream(jarInputStream, jarOutputStream);
                jarOutputStream.closeEntry();
                
            }
            
        } finally {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting(ZipUtils.class.getName(), "copyFromJarToJar");
            }
        }
    }

    /**
     * Any entry that fails the path check stops the extraction with an IOException, and entries
     * already written stay on disk. A null target makes new File(null, name) resolve entry names
     * against the working directory, which is why that is the base for the check.
     */
    public static void expandZipToDirectory(File zipFile, File targetDirectory) throws IOException {
        LOGGER.info("Extracting from '" + zipFile + "'");
        // Entries must stay inside the target directory (or the working directory when none is given)
        File base = (targetDirectory == null) ? new File("") : targetDirectory;
        // The canonical path resolves '..' segments and symbolic links, so the comparison below
        // sees where a file really lands.
        String basePath = base.getCanonicalPath();
        // The trailing separator stops sibling directories from passing the check. With base
        // /tmp/out, basePath becomes /tmp/out/. Entry ../x resolves to /tmp/x and is rejected, and
        // /tmp/outside/a no longer matches the prefix.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        ZipInputStream zIn = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry nextEntry;
            while (null != (nextEntry = zIn.getNextEntry())) {
                try {
                    File output = new File(targetDirectory, nextEntry.getName());
                    if (!output.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Entry '" + nextEntry.getName() + "' is outside of the target directory");
                    }
                    LOGGER.info("Extracing from '" + zipFile + "' to '"  + output + "'");
                    if (nextEntry.isDirectory()) {
                        FileUtils.mkdirs(output);
                    } else {
                        FileUtils.copyStreamContentToFile(zIn, output);
                    }
                    LOGGER.info("Extracted from '" + zipFile + "' to '"  + output + "'");
                } finally {
                    // Closing the entry in finally runs even when the check or the copy throws,
                    // before the outer finally closes the stream.
                    zIn.closeEntry();
                }
            }
        } finally {
            zIn.close();
        }
        LOGGER.info("Extracted from '" + zipFile + "'");
    }
    
    /**
     * Root fixes the entry names and directory fixes what is added. The zip file is created or
     * overwritten, and closing the stream in finally writes whatever entries were finished even
     * when a later file fails.
     */
    public static void compressDirectoryToZip(File root, File directory, File zipFile) throws IOException {
        LOGGER.fine("Recursively adding '" + directory + "' to zip '" + zipFile + "'");
        ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            recursivelyAddToZip(root, directory, zOut);
        } finally {
            zOut.close();
        }
        LOGGER.fine("Recursively added '" + directory + "' to zip '" + zipFile + "'");
    }
    
    /**
     * Depth-first walk. Missing files and files that are neither regular nor directories are
     * skipped with a warning. Any IOException ends the whole compression.
     */
    private static void recursivelyAddToZip(File root, File file, ZipOutputStream zOut) throws IOException {
        
        LOGGER.fine("Recursively adding '" + file + "' to zip");
        if (!file.exists()) {
            LOGGER.warning("Skipped non-existent file: " + file);
        } else if (file.isFile()) {
            StringBuilder builder = new StringBuilder();
            // The path parts are joined with '/', the zip separator on every platform. For
            // example, the parts b and c.txt give the entry name b/c.txt.
            for(String part: PathUtils.getPathWithinParent(root, file)) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(part);
            }
            String name =  builder.toString();
            ZipEntry entry = new ZipEntry(name);
            zOut.putNextEntry(entry);
            try {
                LOGGER.fine("Compressing from from '" + file + "' as '" + name + "'");
                FileUtils.copyFileContentToStream(file, zOut);
            } finally {
                zOut.closeEntry();
            }
        } else if (file.isDirectory()) {
            // Only regular files get entries, so an empty directory leaves no trace in the zip.
            for(File child: file.listFiles()) {
                recursivelyAddToZip(root, child, zOut);
            }
        } else {
            LOGGER.warning("Skipped file of unknown type: " + file);
        }
        LOGGER.fine("Recursively added '" + file + "' to zip");
    }
    
    /**
     * Returns each file whose content copy failed, mapped to its exception; an empty map means
     * every file's content was copied. Failures while opening the zip, starting an entry or
     * closing still propagate.
     */
    public static Map<File, IOException> bestEffortCompressDirectoryToZip(File root, File directory, File zipFile) throws IOException {
        Map<File, IOException> errors = new HashMap<File, IOException>();
        LOGGER.fine("Recursively adding '" + directory + "' to zip '" + zipFile + "'");
        ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            bestEfforRecursivelyAddToZip(root, directory, zOut, errors);
        } finally {
            zOut.close();
        }
        LOGGER.fine("Recursively added '" + directory + "' to zip '" + zipFile + "'");
        return errors;
    }
    
    private static void bestEfforRecursivelyAddToZip(File root, File file, ZipOutputStream zOut, Map<File, IOException> errors) throws IOException {
        
        LOGGER.fine("Recursively adding '" + file + "' to zip");
        if (!file.exists()) {
            LOGGER.warning("Skipped non-existent file: " + file);
        } else if (file.isFile()) {
            StringBuilder builder = new StringBuilder();
            for(String part: PathUtils.getPathWithinParent(root, file)) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(part);
            }
            String name =  builder.toString();
            ZipEntry entry = new ZipEntry(name);
            zOut.putNextEntry(entry);
            try {
                LOGGER.fine("Compressing from from '" + file + "' as '" + name + "'");
                FileUtils.copyFileContentToStream(file, zOut);
            } catch (IOException e) {
                // The failure is recorded and the walk goes on. The entry for this file stays in
                // the zip with whatever bytes were written before the failure.
                errors.put(file, e);
            } finally {
                zOut.closeEntry();
            }
        } else if (file.isDirectory()) {
            for(File child: file.listFiles()) {
                bestEfforRecursivelyAddToZip(root, child, zOut, errors);
            }
        } else {
            LOGGER.warning("Skipped file of unknown type: " + file);
        }
        LOGGER.fine("Recursively added '" + file + "' to zip");
    }
    
    /**
     * The copy methods call this once per input entry; returning true writes the entry to the
     * output.
     */
    public static interface EntryPredicate {
        
        public boolean isCopyRequired(ZipEntry entry);
    }
}
