package oracle.bi.migration.api.v2;

import java.io.File;

/**
 * Factory for creating migration content.
 *
 */
public interface MigrationContentFactory extends oracle.bi.migration.api.v3.MigrationContentFactory {
    /**
     * Create a migration content instance.
     * @return
     */
    MigrationContent create();

    /**
     * Adding the v1 file to the migration content.
     * @param v1File
     * @deprecated use A file from the install.
     */
    @Deprecated
    void addV1File(File v1File);
}
