/*
 * Copies an existing bundle into a new jar. It runs BundleExtractor over the old bundle with the
 * inner Receiver, which writes each part it is given to the shared JarOutputStream. The manifest,
 * key data and shipped files are copied as they are. Plugin data is written under the manifest's
 * file name, with the content of a registered replacement file used in place of the original when
 * one exists for that plugin. Other files and the packaging date are dropped. Class files from
 * enclosingJar are appended last. addReplacementFile calls must come before repack.
 */
package oracle.bi.migration.bundle.repack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;

import oracle.bi.migration.MigrationException;
import oracle.bi.migration.bundle.creation.AdditionalClassFileWriter;
import oracle.bi.migration.bundle.creation.EncryptionMetaDataWriter;
import oracle.bi.migration.bundle.creation.ManifestWriter;
import oracle.bi.migration.bundle.creation.PluginDataWriter;
import oracle.bi.migration.bundle.creation.ShippedFileWriter;
import oracle.bi.migration.bundle.extraction.BundleContentReceiver;
import oracle.bi.migration.bundle.extraction.BundleExtractor;
import oracle.bi.migration.bundle.extraction.BundleManifest;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;

/**
 * Create a copy of an existing bundle, possibly replacing
 * specific plugin data entries.
 */
public class BundleRepacker
{
  /**
   * Keyed by plugin name; adding a second file for the same plugin replaces the first.
   */
  private final Map<String, File> replacementFiles;
  
  private final File existingExportBundle;
  private final File newExportBundle;
  private File enclosingJar;
  /**
   * Set only inside repack, so Receiver methods work only while a repack is running.
   */
  private JarOutputStream jarOutputStream;
  
  /**
   * The writers are created lazily by the first entry of their kind and reused for later ones;
   * manifest is set by receiveManifest.
   */
  public PluginDataWriter pluginDataWriter;
  public BundleManifest manifest;
  public ShippedFileWriter shippedFileWriter;
  
  /**
   * 
   * @param existingExportBundle
   * @param newExportBundle
   * @param enclosingJar The jar whose additional class files are written into
   *   the new bundle. If null, the existing bundle is used.
   * @throws IOException
   */
  public BundleRepacker(File existingExportBundle, File newExportBundle, File enclosingJar)
  throws IOException
  {
    super();
    this.replacementFiles = new HashMap<>();
    this.existingExportBundle = existingExportBundle;
    this.newExportBundle = newExportBundle;
    
    // With no separate jar given, class files are taken from the bundle being copied.
    if (enclosingJar == null) {
      this.enclosingJar = existingExportBundle;
    } else {
      this.enclosingJar = enclosingJar;
    }
  }

  public void addReplacementFile(String pluginName, File newDataFile)
  {
    this.replacementFiles.put(pluginName, newDataFile);
  }
  
  private class Receiver implements BundleContentReceiver 
  {
    @Override
    public void receiveManifest(BundleManifest bundleManifest) throws IOException
    {
      final ManifestWriter manifestWriter = 
          new ManifestWriter(jarOutputStream);
      
      manifestWriter.writeAll(bundleManifest);
      // Kept so recievePluginFile can map plugin names to file names; the extractor always
      // delivers the manifest before any plugin entry.
      manifest = bundleManifest;
      manifestWriter.finish();
    }

    @Override
    public void receiveKeyData(SecureFileManagerMetaData keyData)
    throws IOException
    {
      final EncryptionMetaDataWriter encryptionMetaDataWriter = 
          new EncryptionMetaDataWriter(jarOutputStream);
      
      encryptionMetaDataWriter.writeEncryptionMetaData(keyData);
    }

    @Override
    public void receiveShippedFile(String archivedName, InputStream inputStream)
        throws IOException
    {
      if (shippedFileWriter == null) {
        shippedFileWriter = new ShippedFileWriter(jarOutputStream);
      }
      shippedFileWriter.writeShippedFile(archivedName, inputStream);
    }

    @Override
    public void recievePluginFile(String pluginName, InputStream inputStream)
        throws IOException
    {
      if (pluginDataWriter == null) {
        pluginDataWriter = new PluginDataWriter(jarOutputStream);
      }
      
      // Looked up with the empty tag, which is how V1 entries are stored. For example, with
      // "pluginA|data1.bin" and a replacement for pluginA, the new bundle's data1.bin holds the
      // replacement's bytes, and the original entry is skipped unread by the extractor.
      final String fileName = manifest.getFilenameSuffixForPluginName(pluginName);
      if (replacementFiles.containsKey(pluginName)) {
        final InputStream replacementInputStream = 
          new FileInputStream(replacementFiles.get(pluginName));
        
        try {
          pluginDataWriter.writePluginDataAs(fileName, replacementInputStream);
        } finally {
          // Only the replacement stream is closed here; the extractor's stream stays open for
          // later entries.
          replacementInputStream.close();
        }
        
      } else {
        pluginDataWriter.writePluginDataAs(fileName, inputStream);
      }
    }

    @Override
    public void recievePluginFile(String pluginName, String tag, InputStream inputStream)
        throws IOException
    {
      // Any plugin entry with a non-empty tag stops the repack with a RuntimeException; the output
      // stream is still closed by repack's finally.
      throw new RuntimeException();
    }

    @Override
    public void receiveOtherFile(String location, InputStream inputStream)
        throws IOException
    {
      //Other files are not copied.
    }

    @Override
    public void receivePackagingDate(Date packagingDate)
    {
      //The packaging date is not copied.
    }
  }
  
  
  public void repack() throws IOException, MigrationException
  {
    // Creates or truncates the target file before the old bundle is read.
    jarOutputStream = new JarOutputStream(new FileOutputStream(newExportBundle));    
    try {
      // The extractor's default ALL mode passes every entry through the Receiver.
      new BundleExtractor(existingExportBundle, new Receiver()).extractBundle();
    
      // Class files are appended after all copied bundle entries; close then finishes the archive,
      // and is reached when either step fails too.
      new AdditionalClassFileWriter(jarOutputStream).writeAdditionalClassFilesFrom(enclosingJar);
    } finally {
      jarOutputStream.close();
    }
  } 
}
