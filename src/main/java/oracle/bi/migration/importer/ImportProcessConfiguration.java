package oracle.bi.migration.importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.bi.migration.MigrationConstants;
import oracle.bi.migration.MigrationProcessConfiguration;
import oracle.bi.migration.bidirectorydiscovery.DiscoverLoggingDirectory;
import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.security.MigrationToolSecurityManager;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.ObfuscatedString;

/**
 * Configuration for an import process.
 */
public class ImportProcessConfiguration extends MigrationProcessConfiguration
{
    private final File oracleHome;

    private final File domainHome;

    protected final File importDataFile;

    private final String serviceInstanceKey;

    private final ObfuscatedString rpdPassword;

    protected final File shippedFileTemporaryDirectory;

    private final File singletonDataDirectory;

    private final File productHome;

    protected final SecureFileManager secureFileManager;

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
     * @param temporaryDirectory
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
    public ImportProcessConfiguration(final File oracleHome, final File domainHome, final File productHome,
            final File singletonDataDirectory, final File importDataFile, final File temporaryDirectory,
            final File shippedFileTemporaryDirectory, final ObfuscatedString rpdPassword,
            final String serviceInstanceKey, final SecureFileManager secureFileManager)
    {
        // The logging directory is derived from the domain home, because the super call must come
        // before the fields are set.
        super(DiscoverLoggingDirectory.discoverLoggingDirectoryForDomain(domainHome), temporaryDirectory);
        this.oracleHome = oracleHome;
        this.domainHome = domainHome;
        this.productHome = productHome;
        this.singletonDataDirectory = singletonDataDirectory;
        this.importDataFile = importDataFile;
        this.rpdPassword = rpdPassword;
        this.serviceInstanceKey = serviceInstanceKey;
        this.shippedFileTemporaryDirectory = shippedFileTemporaryDirectory;
        this.secureFileManager = secureFileManager;
    }

    public File getOracleHome()
    {
        return oracleHome;
    }

    public File getDomainHome()
    {
        return domainHome;
    }

    public File getProductHome()
    {
        return productHome;
    }

    public File getSingletonDataDirectory()
    {
        return singletonDataDirectory;
    }

    /**
     * Returns the rpdPassword supplied at construction, which is the key used when the bundle was
     * exported.
     */
    public ObfuscatedString getMetadataDecryptionKey()
    {
        return rpdPassword;
    }

    public String getServiceInstanceKey()
    {
        return serviceInstanceKey;
    }

    /**
     * With no SecureFileManager, this returns the shipped path itself. Otherwise it decrypts to a
     * ".decrypted" copy and returns that plaintext file. The copy goes into the current plugin's
     * temporary directory, or beside the shipped file when no security manager exists. Checked
     * failures are rethrown unchecked because this method declares none.
     */
    public File getShippedFile(final FileLocator locator)
    {
        final File location = getShippedFileUnderlyingLocation(locator);

        if (secureFileManager == null)
        {
            return location;
        }

        final MigrationToolSecurityManager securityManager = MigrationToolSecurityManager
                .getMigrationToolSecurityManager();
        File unencryptedLocation;
        if (securityManager == null)
        {
            // Fallback when no security manager is installed: decrypt next to the shipped file
            unencryptedLocation = new File(location.toString() + ".decrypted");
        }
        else
        {
            // Keeps only the file name, so "DomainHome/a__b.xml" decrypts to "<plugin
            // dir>/a__b.xml.decrypted".
            unencryptedLocation = new File(getTemporaryDirectoryForPlugin(securityManager.getCurrentPlugin()),
                    location.getName() + ".decrypted");
        }

        try
        {
            FileUtils.copyStreamContentToFile(getShippedSecureFile(locator), unencryptedLocation);
            return unencryptedLocation;
        }
        catch (ImportProblemException e)
        {
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private File getShippedFileUnderlyingLocation(final FileLocator locator)
    {
        return locator.constructShippingFilePath(shippedFileTemporaryDirectory);
    }

    /**
     * The caller owns and must close the returned stream. The location is registered for the label
     * only when none is known yet, so an existing registration is never replaced. The label must
     * match the one used at export. IOException is wrapped as ImportProblemException.
     */
    public InputStream getShippedSecureFile(final FileLocator locator) throws ImportProblemException
    {
        final File location = getShippedFileUnderlyingLocation(locator);

        try
        {
            if (secureFileManager == null)
            {
                return new FileInputStream(location);
            }
            else
            {
                final String label = locator.getSecureFileLabel();
                if (!secureFileManager.hasSecureFileLocation(label))
                {
                    secureFileManager.setLocation(label, location);
                }
                return secureFileManager.getExistingSecureFileByLabel(label).getInputStream();
            }
        }
        catch (IOException e)
        {
            throw new ImportProblemException(e);
        }
    }

    /**
     * Goes through getShippedFile, so the caller receives a decrypted copy when shipped files are
     * encrypted.
     */
    public File getShippedOpmnConfig()
    {
        return getShippedFile(MigrationConstants.OPMN_FILE_LOCATOR);
    }

    /**
     * Get the temporary directory for a particular plugin.
     * 
     * @param plugin
     *            Plugin of which a working scratch dir is desired.
     * @return temporary directory for the plugin
     */
    public final File getTemporaryDirectoryForPlugin(final ImporterPlugin plugin)
    {
        // Final, so subclasses cannot alter the per-plugin directory for plugin objects; the
        // name-based overload is separate.
        return super.getTemporaryDirectoryForPlugin(plugin);
    }
}
