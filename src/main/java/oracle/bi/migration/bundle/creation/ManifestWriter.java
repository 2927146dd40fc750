package oracle.bi.migration.bundle.creation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.bundle.extraction.BundleManifest;

/**
 * Code to write a simple plugin-to-data-file manifest into a jar, using the
 * Java jar api.
 */
public class ManifestWriter {

  private final JarOutputStream jarOutputStream;

  private final BufferedWriter writer;

  /**
   * Create a manifest writer over an open output stream to a jar.
   * 
   * @param jarOutputStream the output stream
   * @throws IOException thrown on an IO error writing the list to the jar
   */
  public ManifestWriter(JarOutputStream jarOutputStream) throws IOException {
    this.jarOutputStream = jarOutputStream;
    // The entry is opened at construction, so no other entry may be written to the jar until
    // finish is called.
    ZipEntry zipEntry = new ZipEntry(BundleConstants.MANIFEST_NAME);
    this.jarOutputStream.putNextEntry(zipEntry);
    this.writer = new BufferedWriter(new OutputStreamWriter(this.jarOutputStream));
  }

  /**
   * Unencrypted plugin data : will write an entry to the manifest referencing
   * this file.
   * 
   * @param pluginName the name of the plugin that the file is associated with
   * @param filepart the filepart part of the pluginData
   * @throws IOException thrown on an IO error writing the manifest to the jar
   */
  public void addEntry(String pluginName, String filepart) throws IOException {
    // Line format is "plugin|file", e.g. "catalog|catalog.dat". A null file gives "catalog|".
    writer.append(pluginName);
    writer.append('|');
    if (filepart != null) {
      writer.append(filepart);
    }
    writer.newLine();
  }

  /**
   * Encrypted plugin data: will write an entry to the manifest referencing this
   * file.
   * 
   * @param pluginName the name of the plugin that the file is associated with
   * @param tag the subtag for the file
   * @param filepart the filepart part of the pluginData
   * @throws IOException thrown on an IO error writing the manifest to the jar
   */
  public void addEntry(String pluginName, String tag, String filepart) throws IOException {
    // Line format is "plugin|file|tag", e.g. "catalog|keys.enc|keys". The middle field is empty
    // when filepart is null.
    writer.append(pluginName);
    writer.append('|');
    if (filepart != null) {
      writer.append(filepart);
    }
    writer.append('|');
    writer.append(tag);

    writer.newLine();
  }

  /**
   * Uses the two-field form, so no line written here has a tag. This method does not call finish.
   */
  public void writeAll(BundleManifest bundleManifest) throws IOException {
    for (String pluginName : bundleManifest.getPluginNames()) {
      addEntry(pluginName, bundleManifest.getFilenameSuffixForPluginName(pluginName));
    }
  }

  /**
   * Complete writing the manifest.
   * 
   * @throws IOException thrown on an IO error writing to the jar
   */
  public void finish() throws IOException {
    // Flushed first so buffered lines go into this entry. The writer is left open because closing
    // it would close the jar stream.
    writer.flush();
    jarOutputStream.closeEntry();
  }
}
