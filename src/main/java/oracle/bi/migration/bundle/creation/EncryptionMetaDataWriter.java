package oracle.bi.migration.bundle.creation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.crypto.CipherMethodSpecification;
import oracle.bi.migration.crypto.CipherMethodSpecificationSerializer;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * Code to write encryption metadata into an export bundle.
 */
public class EncryptionMetaDataWriter {

  private static final Logger LOGGER = LoggerFactory.getLogger(EncryptionMetaDataWriter.class);

  private final JarOutputStream jarOutputStream;

  /**
   * Write encryption meta data to a jar.
   * 
   * @param jarOutputStream the output stream over the target jar
   */
  public EncryptionMetaDataWriter(JarOutputStream jarOutputStream) {
    this.jarOutputStream = jarOutputStream;
  }

  /**
   * Write all of the meta data to the target jar.
   * 
   * @param secureFileManageMetaData the collected encryption meta data
   * @throws IOException if there is an IO error writing to the jar
   */
  public void writeEncryptionMetaData(SecureFileManagerMetaData secureFileManageMetaData)
      throws IOException {
    CipherMethodSpecificationSerializer cipherMethodSpecificationSerializer = new CipherMethodSpecificationSerializer();
    
    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, "Writing security metadata");
    }
    
    // One spec per entry name. The serializer's output becomes the whole content of KeyData.txt.
    for (String entryName : secureFileManageMetaData.getEntries()) {
      CipherMethodSpecification cipherMethodSpecification = secureFileManageMetaData.getCipherMethodSpecification(entryName);
      cipherMethodSpecificationSerializer.addSpec(entryName, cipherMethodSpecification);
    }

    ZipEntry zipEntry = new ZipEntry(BundleConstants.KEY_DATA_NAME);
    // The entry must be open before writing, or the text would land in whatever entry is current.
    jarOutputStream.putNextEntry(zipEntry);
    // Uses the platform default charset.
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(jarOutputStream));
    writer.append(cipherMethodSpecificationSerializer.toString());
    // Flushed but not closed, because closing the writer would close the jar stream. Flushing
    // before closeEntry keeps the buffered text inside this entry.
    writer.flush();
    jarOutputStream.closeEntry();
  }

}
