/*
 * Accepts an export bundle filename only when it ends in ".jar" in any letter case and has at
 * least one character before that suffix.
 */
package oracle.bi.migration.bundle;

import java.io.File;

public class FilenameValidation {

  private static final String SUFFIX = ".jar";

  private static final int SUFFIX_LENGTH = SUFFIX.length();

  public static boolean isExportBundleFilenameValid(File exoprtBundleFile) {
    final String filename = exoprtBundleFile.getName();
    return isExportBundleFilenameValid(filename);
  }

  public static boolean isExportBundleFilenameValid(String filename) {
    // For example ".jar" (length 4) is rejected, while "a.JAR" (length 5) passes.
    if (filename.length() <= SUFFIX_LENGTH) {
      return false;
    }
    final String suffix = filename.substring(filename.length() - SUFFIX_LENGTH);
    return suffix.toLowerCase().equals(SUFFIX);
  }

}
