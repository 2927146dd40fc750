package oracle.bi.migration.api.v2;

import java.io.File;

/**
 * Migration content.
 *
 */
public interface MigrationContent extends oracle.bi.migration.api.v3.MigrationContent {


    /**
     * Obtain the v1 file, if there is one.
     * If there is no v1 file then an IllegalStateException is thrown.
     * @return the v1 file.
     * @deprecated use A file obtained from getFileFromInstall.
     */
    @Deprecated
    File getV1File();
}
