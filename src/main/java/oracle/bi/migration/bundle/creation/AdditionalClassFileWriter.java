package oracle.bi.migration.bundle.creation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.util.ZipUtils;

/**
 * Code for copying 'additional' classes from another jar file into an export
 * bundle.
 */
public class AdditionalClassFileWriter {

  private final JarOutputStream jarOutputStream;

  /**
   * Create a class file writer for a jar.
   * 
   * @param jarOutputStream the outputstream for the target jar
   */
  public AdditionalClassFileWriter(JarOutputStream jarOutputStream) {
    this.jarOutputStream = jarOutputStream;
  }

  /**
   * Copy all of the files except for internal files from another jar to the
   * target jar.
   * 
   * @param enclosingJar A jar file that is to be copied into the target jar.
   * @throws FileNotFoundException if the jar passed in does not exist
   * @throws IOException for an IO error writing to the target jar
   */
  public void writeAdditionalClassFilesFrom(File enclosingJar) throws FileNotFoundException,
      IOException {
    ZipUtils.copyFromZipToJar(enclosingJar, jarOutputStream, new ZipUtils.EntryPredicate() {
      public boolean isCopyRequired(ZipEntry entry) {
        return !isInternalEntry(entry.getName());
      }
    });
  }

  /**
   * Method to determine whether an entry is an internal entry, that is an entry
   * that we don't wish to copy from the 'original' jar into the export bundle.
   * 
   * @param entryName the path to an entry within the jar.
   * @return true if it is an internal entry.
   */
  private static boolean isInternalEntry(String entryName) {
    // BundleCreator writes these names itself before copying class files. If they were copied
    // again from an enclosing jar that is itself a bundle, the entry names would repeat, and the
    // jar stream rejects duplicate entries with a ZipException.
    if (entryName.equals(BundleConstants.MANIFEST_NAME)) {
      return true;
    }
    
    if (entryName.equals(BundleConstants.KEY_DATA_NAME)) {
      return true;
    }
    
    // The prefix is matched without a trailing '/', so an entry such as "PluginDataX.class" is
    // also skipped.
    if (entryName.startsWith(BundleConstants.BUNDLE_DATA_SUBDIR)) {
      return true;
    }

    if (entryName.startsWith(BundleConstants.SHIPPED_DATA_SUBDIR)) {
      return true;
    }

    return false;
  }
}
