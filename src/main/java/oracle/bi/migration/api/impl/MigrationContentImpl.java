/*
 * Holds a read-only view of plugin-generated files keyed by tag, plus an optional legacy V1 file,
 * as handed over by MigrationContentFactoryImpl.create().
 */
package oracle.bi.migration.api.impl;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.api.v2.MigrationContent;
import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.filespec.FileLocator;

public class MigrationContentImpl implements MigrationContent {

    private final Map<String, SecureFile> pluginFiles;
    private final File legacyUnencryptedFile;

    MigrationContentImpl(Map<String, SecureFile> pluginFiles, File legacyUnencryptedFile) {
        // Copying before wrapping detaches this content from the factory's map, so later additions
        // there never show here, and the unmodifiable wrapper blocks changes made through this
        // object.
        this.pluginFiles = Collections.unmodifiableMap(new HashMap<String, SecureFile>(pluginFiles));
        this.legacyUnencryptedFile = legacyUnencryptedFile;
    }

    @Override
    public SecureFile getPluginGeneratedFile(String fileTag) {
        // Returns null for a tag that was never added.
        return pluginFiles.get(fileTag);
    }

    @Override
    public Set<String> getFileTags() {
        // The key set comes from the unmodifiable map, so it cannot be changed either.
        return pluginFiles.keySet();
    }

    @Override
    public File getV1File() {
        return legacyUnencryptedFile;
    }

    @Override
    public SecureFile getFileFromInstall(FileLocator locator) {
        return null;
    }

}
