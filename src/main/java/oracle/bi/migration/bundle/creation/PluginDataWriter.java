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
 * Code to write plugin data into an export bundle.
 */
public class PluginDataWriter {

  private final JarOutputStream jarOutputStream;

  /**
   * Create a writer that can add data from plugins to an export bundle.
   * 
   * @param jarOutputStream the output stream that represent the export bundle.
   */
  public PluginDataWriter(JarOutputStream jarOutputStream) {
    this.jarOutputStream = jarOutputStream;
  }

  /**
   * Write plugin data from a file into an export bundle.
   * 
   * @param pluginDataFile the file to copy data from, the file is copied into
   *          the export bundle with the same name.
   * @throws IOException if an IO error occurs copying the data.
   */
  public void writePluginData(File pluginDataFile) throws IOException {
    // Only the file name is kept: "/tmp/x/a.dat" becomes "PluginData/a.dat", so two files with the
    // same name collide.
    InputStream inputStream = new FileInputStream(pluginDataFile);
    try {
      writePluginDataAs(pluginDataFile.getName(), inputStream);
    } finally {
      // Closed even when the copy fails.
      inputStream.close();
    }
  }

  /**
   * Write plugin data into an export bundle.
   * 
   * @param name the name to use for this plugin data.
   * @param inputStream the input stream to read the plugin data from.
   * @throws IOException if an IO error occurs copying the data.
   */
  public void writePluginDataAs(String name, InputStream inputStream) throws IOException {
    // The input stream is not closed here; the caller owns it.
    ZipEntry zipEntry = new ZipEntry(BundleConstants.BUNDLE_DATA_SUBDIR + "/" + name);
    jarOutputStream.putNextEntry(zipEntry);
    FileUtils.copyStreamContentToStream(inputStream, jarOutputStream);
    jarOutputStream.closeEntry();
  }

}
