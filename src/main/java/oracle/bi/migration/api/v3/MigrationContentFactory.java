package oracle.bi.migration.api.v3;

import oracle.bi.migration.filespec.FileLocator;

/**
 * Factory for creating migration content.
 *
 */
public interface MigrationContentFactory {
    /**
     * Create a migration content instance.
     * @return
     */
    MigrationContent create();

    /**
     * Store that the plugin has created a file to return in the Migration Content.
     * This file will be visible to the calling plugin in the importData/validate call
     * via the getPluginGeneratedFile method.
     * @param label is the label that will be used to access the file in the MigrationContent object.
     * @param fileForPlugin is the file to be added to the Migration Content returned
     * by the plugin.
     */
    public void addPluginGeneratedFile(String label, SecureFile fileForPlugin);

    /**
     * File accessible through migration content from the system being migrated.
     * @param fileLocatorForFileFromInstall This is the file we want to get hold of. This value is installer version specific (11g/12c/12c/1221/)
     */
    public void addFileFromInstall(FileLocator fileLocatorForFileFromInstall);
}
