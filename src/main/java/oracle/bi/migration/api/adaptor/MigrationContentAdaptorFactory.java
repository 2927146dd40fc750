package oracle.bi.migration.api.adaptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.filespec.FileLocator;

/**
 * A Factory class for Creating MigrationContentAdaptor objects
 */
public class MigrationContentAdaptorFactory {

    private final Map<String, SecureFile> v2Files = new HashMap<>();
    private final Map<FileLocator, SecureFile> shippedFile = new HashMap<>();
    private File v1File;

    /**
     * Creates a MigrationContentAdaptor with the information provided to the factory
     * @return The created MigrationContentAdaptor
     */
    public MigrationContentAdaptor create() {
        // May be called repeatedly. Each result gets its own snapshot of the V2 files added so
        // far.
        return new MigrationContentAdaptorImpl(v1File, v2Files, shippedFile);
    }

    /**
     * Set the V1 file associated with contents to be adapted.
     *
     * @param v1File the V1 file.
     */
    public void setV1File(final File v1File) {
        this.v1File = v1File;
    }

    /**
     * Add the V2 file to this object.
     *
     * @param tagName The tagName of the file
     * @param file The file to add
     */
    public void addV2File(final String tagName, SecureFile file) {
        // Adding a second file with the same tag replaces the first.
        this.v2Files.put(tagName, file);
    }

    /**
     * Produces an empty MigrationContentAdaptor
     * @return The empty MigrationContentAdaptor
     */
    public static MigrationContentAdaptor empty() {
        // The result has a null V1 file, no tags, and returns null for every lookup.
        return new MigrationContentAdaptorFactory().create();
    }
}
