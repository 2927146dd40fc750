package oracle.bi.migration.bundle.creation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.util.FileUtils;

/**
 * Code to write shipped files into an export bundle.
 */
public class ShippedFileWriter {

  private final JarOutputStream jarOutputStream;

  /**
   * Create a writer that can add shipped files to an export bundle.
   * 
   * @param jarOutputStream the output stream that represent the export bundle.
   */
  public ShippedFileWriter(JarOutputStream jarOutputStream) {
    this.jarOutputStream = jarOutputStream;
  }

  /**
   * Write a shipped file into an export bundle. The architecture for this is
   * that shipped data files are not stored directly into the export bundle
   * root, instead they must be stored so that a directory with known names is
   * interposed between the root of the export bundle, the name of the directory
   * between the actual file and the export bundle root reflects what that
   * shipped file is used for.
   * 
   * @param shippedFile the file to copy data from, the file is copied into the
   *          export bundle with the same name under the directory containing
   *          the file.
   * @throws IOException if an IO error occurs copying the data.
   */
  public void writeShippedFile(File shippedFile) throws IOException {
    // Keeps one parent directory: "/opt/tool/config/a.xml" gives "config/a.xml" and the entry
    // "ShippedData/config/a.xml". A bare name has no parent, so getParentFile returns null and
    // this line throws.
    String pathWithParent = shippedFile.getParentFile().getName() + "/" + shippedFile.getName();
    InputStream inputStream = new FileInputStream(shippedFile);
    try {
      writeShippedFile(pathWithParent, inputStream);
    } finally {
      // Closed even when the copy fails.
      inputStream.close();
    }
  }

  /**
   * Write shipped file into an export bundle.
   * 
   * @param filename the name to use for this shipped file. This name must
   *          include the directory part of the bundle
   * @param inputStream the input stream to read the shipped file from.
   * @throws IOException if an IO error occurs copying the data.
   */
  public void writeShippedFile(String filename, InputStream inputStream) throws IOException {
    // The filename is used as given after the prefix. The stream stays open for the caller to
    // close.
    ZipEntry zipEntry = new ZipEntry(BundleConstants.SHIPPED_DATA_SUBDIR + "/" + filename);
    jarOutputStream.putNextEntry(zipEntry);
    FileUtils.copyStreamContentToStream(inputStream, jarOutputStream);
    jarOutputStream.closeEntry();
  }

}
