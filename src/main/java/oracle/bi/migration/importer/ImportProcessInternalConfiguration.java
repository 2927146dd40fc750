package oracle.bi.migration.importer;

import java.io.File;

import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.util.ObfuscatedString;

/**
 * Configuration for an import process with extended access for internal set-up
 * use only.
 */
public class ImportProcessInternalConfiguration extends ImportProcessConfiguration
{
    /**
     * Construct the object.
     * 
     * @param oracleHome
     *            Oracle Home of this install
     * @param domainHome
     *            Domain Home of this install
     * @param productHome
     *            Product Home of this install
     * @param singletonDataDirectory
     *            Scratch space directory shared between port nodes
     * @param importDataFile
     *            Bundle file
     * @param importTemporaryDirectory
     *            Import temporary directory for this install - in an ideal
     *            world, this should only be visible by this node
     * @param shippedFileTemporaryDirectory
     *            Import temporary directory for shipped files, such as OPMN
     *            config and SSL certificates
     * @param rpdPassword
     *            Decryption key used when this bundle was exported
     * @param serviceInstanceKey
     *            Service Instance Key to which content is to be imported
     * @param secureFileManager
     *            Manager for encrypted shipped files, or null if they are not
     *            encrypted
     */
    public ImportProcessInternalConfiguration(final File oracleHome, final File domainHome, final File productHome,
            final File singletonDataDirectory, final File importDataFile, final File importTemporaryDirectory,
            final File shippedFileTemporaryDirectory, final ObfuscatedString rpdPassword,
            final String serviceInstanceKey, final SecureFileManager secureFileManager)
    {
        super(oracleHome, domainHome, productHome, singletonDataDirectory, importDataFile, importTemporaryDirectory,
                shippedFileTemporaryDirectory, rpdPassword, serviceInstanceKey, secureFileManager);
    }

    /**
     * This is where the shipped files sit as written, which is ciphertext when a SecureFileManager
     * is in use.
     */
    public File getShippedFileTemporaryDirectory()
    {
        return shippedFileTemporaryDirectory;
    }

    /**
     * The bundle file is the importDataFile passed to the constructor.
     */
    public File getBundleFile()
    {
        return importDataFile;
    }

    public File getImportTemporaryDirectory()
    {
        return temporaryDirectory;
    }

    /**
     * Get the temporary directory for a particular plugin.
     * 
     * @param pluginName
     *            Plugin of which a working scratch dir is desired.
     * @return temporary directory for the plugin
     */
    @Override
    public File getTemporaryDirectoryForPlugin(final String pluginName)
    {
        // This name-based overload is separate from the plugin-object overload, which the parent
        // declares final.
        return super.getTemporaryDirectoryForPlugin(pluginName);
    }
}
