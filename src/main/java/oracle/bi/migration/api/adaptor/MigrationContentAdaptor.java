package oracle.bi.migration.api.adaptor;

import java.io.File;
import java.util.Set;

import oracle.bi.migration.api.v2.MigrationContent;
import oracle.bi.migration.api.v3.SecureFile;

/**
 * A MigrationContent built from the API versions of this interface.
 */
public interface MigrationContentAdaptor extends MigrationContent {

    /**
     * Obtains the bundle v1 file associated with this migration contents.
     *
     * @return The bundle v1 file associated with this migration contents.
     */
    @Override
    File getV1File();

    /**
     * Obtains an exported file associated with this migration contents.
     *
     * @param fileTag The unique name of a file stored in this migration contents.
     *
     * @return The exported file associated with this migration contents identified by the given tag name or {@code null} if no such file exists.
     */
    @Override
    SecureFile getPluginGeneratedFile(String fileTag);

    /**
     * Obtains the set of all files that have been stored with this migration contents.
     *
     * @return The set of file tags on any files stored in this migration contents.
     */
    @Override
    Set<String> getFileTags();
}
