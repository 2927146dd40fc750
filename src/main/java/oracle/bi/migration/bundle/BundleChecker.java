/*
 * Checks whether a migration bundle can be processed by running a BundleExtractor over it with a
 * receiver that records failures. In IDENTIFY mode the extractor is limited to the manifest, and
 * in VALIDATE mode each received file stream is read to its end and closed. Any IOException or
 * RuntimeException, whether from the extractor or from reading a stream, makes checkBundle return
 * false. The mode must be set before checkBundle; with no mode set, the extractor keeps its own
 * mode and no stream is read.
 */
package oracle.bi.migration.bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import oracle.bi.migration.bundle.extraction.BundleContentReceiver;
import oracle.bi.migration.bundle.extraction.BundleExtractor;
import oracle.bi.migration.bundle.extraction.BundleManifest;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;

public class BundleChecker {

  public static enum Mode {
    /**
     * Check for a migration manifest.
     */
    IDENTIFY,

    /**
     * Check that the contained files can be read by reading their content.
     */
    VALIDATE
  }

  private Mode mode;

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  public boolean checkBundle(File migrationBundle) {
    // A new receiver per call means an error flag from an earlier check never carries over.
    BundleCheckerReceiver bundleCheckerReceiver = new BundleCheckerReceiver();
    BundleExtractor bundleExtractor = new BundleExtractor(migrationBundle,
        bundleCheckerReceiver);
    if (mode == Mode.IDENTIFY) {
      bundleExtractor.setMode(BundleExtractor.Mode.MANIFEST_ONLY);
    }
    try {
      bundleExtractor.extractBundle();
    } catch (IOException e) {
      // Failures inside consumeInput already set the flag before rethrowing; this covers failures
      // raised by the extractor itself.
      bundleCheckerReceiver.errorFound = true;
    } catch (RuntimeException e) {
      bundleCheckerReceiver.errorFound = true;
    }
    return !bundleCheckerReceiver.errorFound;
  }

  private final class BundleCheckerReceiver implements BundleContentReceiver {

    private boolean errorFound = false;

    public void receiveOtherFile(String otherFilePath, InputStream inputStream) throws IOException {
      if (mode == Mode.VALIDATE) {
        consumeInput(inputStream);
      }
    }

    public void receiveManifest(BundleManifest manifest) throws IOException {
      // do nothing
    }

    public void recievePluginFile(String pluginName, InputStream inputStream) throws IOException {
      if (mode == Mode.VALIDATE) {
        consumeInput(inputStream);
      }
    }

    public void recievePluginFile(String pluginName, String tag, InputStream inputStream) throws IOException {
      if (mode == Mode.VALIDATE) {
        consumeInput(inputStream);
      }
    }

    public void receiveShippedFile(String path, InputStream inputStream) throws IOException {
      if (mode == Mode.VALIDATE) {
        consumeInput(inputStream);
      }
    }

    public void receivePackagingDate(Date date) {
      // Do nothing, we don't care here
    }

    public void receiveKeyData(SecureFileManagerMetaData secureFileManagerMetaData) throws IOException {
      // Do nothing
    }

    private void consumeInput(InputStream inputStream) throws IOException {
      byte[] buf = new byte[1024];
      try {
        int readCount = -1;
        // Reads until read returns no bytes, so every byte of the entry passes through the
        // extractor's stream.
        do {
          readCount = inputStream.read(buf);
        } while (readCount > 0);
        inputStream.close();
      } catch (IOException e) {
        errorFound = true;
        // Rethrown so the extraction stops at the first unreadable file instead of continuing.
        throw e;
      } catch (RuntimeException e) {
        errorFound = true;
        throw e;
      }
    }
  }

}
