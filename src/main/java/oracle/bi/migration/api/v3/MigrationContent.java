package oracle.bi.migration.api.v3;

import java.util.Set;

import oracle.bi.migration.filespec.FileLocator;

/**
 * Migration content.
 *
 */
public interface MigrationContent {
    /**
     * Obtain the plugin generated file, if there is one.
     * If there is no such file then an IllegalStateException is thrown.
     * @return the plugin generated file.
     */
    SecureFile getPluginGeneratedFile(String fileLabel);

    /**
     * Returns a collection of tags known to a plugin, these tags can be used for locating files held in the migration content.
     * @return The tagged files collection.
     */
    Set<String> getFileTags();

     /**
      * Obtain the installed file, if there is one.
      * If there is no file then an IllegalStateException is thrown.
      * @param fileLocatorForFileFromInstall This is the file we want to get hold of. This value is installer version specific (11g/12c/12c/1221/)
      * @return the file.
      */
     SecureFile getFileFromInstall(FileLocator fileLocatorForFileFromInstall);
}
