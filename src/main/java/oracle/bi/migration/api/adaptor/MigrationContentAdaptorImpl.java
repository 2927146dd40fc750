/*
 * Holds the V1 file, the tagged plugin-generated files and the files copied from the install. It
 * answers each MigrationContentAdaptor query with a plain field read or map lookup, so an unknown
 * tag or locator gives null.
 */
package oracle.bi.migration.api.adaptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.api.v3.SecureFile;
import oracle.bi.migration.filespec.FileLocator;

public class MigrationContentAdaptorImpl implements MigrationContentAdaptor {

    private final File v1File;
    private final Map<String, SecureFile> v2Files;
    private final Map<FileLocator, SecureFile> shippedConfig;

    MigrationContentAdaptorImpl(final File v1File, final Map<String, SecureFile> v2Files, final Map<FileLocator, SecureFile> shippedConfig) {
        this.v1File = v1File;
        // v2Files is copied, so addV2File calls made on the factory after create() do not change
        // this object's tags; shippedConfig is kept as passed.
        this.v2Files = new HashMap<>(v2Files);
        this.shippedConfig = shippedConfig;
    }

    @Override
    public File getV1File() {
        return v1File;
    }

    @Override
    public SecureFile getPluginGeneratedFile(final String fileTag) {
        return v2Files.get(fileTag);
    }

    @Override
    public Set<String> getFileTags() {
        return v2Files.keySet();
    }

    @Override
    public SecureFile getFileFromInstall(final FileLocator fileLocator) {
        return shippedConfig.get(fileLocator);
    }
}
