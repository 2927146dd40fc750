/*
 * Collects files for migration content and builds MigrationContentImpl snapshots from them.
 * create() hands over the current tag map and V1 file, and the content copies the map, so files
 * added later never appear in content already created.
 */
package oracle.bi.migration.api.impl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.bi.migration.api.v2.MigrationContent;
import oracle.bi.migration.api.v2.MigrationContentFactory;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.filespec.FileLocator;

public class MigrationContentFactoryImpl implements MigrationContentFactory {

    private final Map<String, SecureFile> pluginFiles;
    private File legacyUnencryptedFile;

    public MigrationContentFactoryImpl() {
        pluginFiles = new HashMap<>();
    }

    @Override
    public MigrationContent create() {
        return new MigrationContentImpl(pluginFiles, legacyUnencryptedFile);
    }

    @Override
    public void addPluginGeneratedFile(String fileTag, SecureFile file) {
        // A second file under the same tag replaces the first, as HashMap.put does.
        pluginFiles.put(fileTag, file);
    }

    @Override
    public void addFileFromInstall(FileLocator locator) {

    }

    @Override
    public void addV1File(File legacyUnencryptedFile) {
        // Only one V1 file is kept; a later call replaces it, and it stays null until one is set.
        this.legacyUnencryptedFile = legacyUnencryptedFile;
    }
}
