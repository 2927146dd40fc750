/*
 * Pairs an installation root with a relative path and maps it to two places: the real file under
 * the chosen root directory, and a flattened name inside a shipping directory. isFilePresent and
 * the copy methods find the real file through constructRealFilePath, which picks one of three
 * caller-supplied directories by root. constructShippingFilePath puts the file under a per-root
 * subdirectory, with slashes turned into underscores. Copying writes plain bytes, or streams the
 * content into a secure file labelled by toString when a SecureFileManager is given. Equality and
 * hashing use both fields, so locators work as map and set keys.
 */
package oracle.bi.migration.filespec;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.FileUtils;

/**
 * Locates a file relative to one of the installation roots.
 */
public class FileLocator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileLocator.class);

    /**
     * Selects which of the three base directories passed to the path methods the suffix is
     * resolved against.
     */
    public enum Root
    {
        ORACLE_HOME, INSTANCE_HOME, DOMAIN_HOME,
    }

    private final Root root;

    /**
     * Relative path under the root; constructShippingFilePath flattens it by splitting only on
     * '/'.
     */
    private final String suffix;

    public FileLocator(final Root root, final String suffix)
    {
        this.root = root;
        this.suffix = suffix;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Null fields hash as 0, which matches equals treating two null suffixes as equal.
        result = prime * result + (root == null ? 0 : root.hashCode());
        result = prime * result + (suffix == null ? 0 : suffix.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FileLocator other = (FileLocator) obj;
        // Enum constants are singletons, so reference comparison is enough for root.
        if (root != other.root)
        {
            return false;
        }
        if (suffix == null)
        {
            if (other.suffix != null)
            {
                return false;
            }
        }
        else if (!suffix.equals(other.suffix))
        {
            return false;
        }
        return true;
    }

    /**
     * Only checks existence, and the argument order must match constructRealFilePath. A missing
     * file is logged as a warning but is not an error here; FileSpecification.verify decides
     * whether absence fails.
     */
    public boolean isFilePresent(final File oracleHome11g, final File instanceRoot, final File domainHomeDirectory)
    {
        final File file = constructRealFilePath(oracleHome11g, instanceRoot, domainHomeDirectory);

        final boolean isPresent = file.exists();
        if (isPresent)
        {
            LOGGER.fine("Found file for " + this + " at " + file);
        }
        else
        {
            LOGGER.warning("Could not find file for " + this + " at " + file);
        }
        return isPresent;
    }

    private File constructRealFilePath(final File oracleHome11g, final File instanceRoot,
            final File domainHomeDirectory)
    {
        final File base;
        // Only the directory for this root is read, so the other two arguments are never touched
        // for a given root.
        switch (root)
        {
        case DOMAIN_HOME:
            base = domainHomeDirectory;
            break;
        case ORACLE_HOME:
            base = oracleHome11g;
            break;
        case INSTANCE_HOME:
            base = instanceRoot;
            break;
        default:
            throw new IllegalStateException("Unhandled file root: " + root);
        }

        return new File(base, suffix);
    }

    public File constructShippingFilePath(final File shippingContentTemporaryDirectory)
    {
        switch (root)
        {
        case DOMAIN_HOME:
            // Underscores are doubled before slashes become underscores, so flattened names stay
            // distinct: 'a/b' becomes 'a_b' but 'a_b' becomes 'a__b'. For example, suffix
            // 'bifoundation/web_config.xml' first becomes 'bifoundation/web__config.xml', then
            // 'bifoundation_web__config.xml' under DomainHome.
            return new File(new File(shippingContentTemporaryDirectory, "DomainHome"),
                    suffix.replace("_", "__").replace("/", "_"));

        case ORACLE_HOME:
            return new File(new File(shippingContentTemporaryDirectory, "OracleHome"),
                    suffix.replace("_", "__").replace("/", "_"));

        case INSTANCE_HOME:
            // Instance files also get a '1_' prefix on the flattened name, so suffix 'x/y' becomes
            // InstanceFiles/1_x_y.
            return new File(
                    new File(shippingContentTemporaryDirectory,
                            "InstanceFiles"), "1_"
                            + suffix.replace("_", "__").replace("/", "_"));

        default:
            throw new IllegalStateException("Unhandled root type: " + root);
        }

    }

    /**
     * Unpacks the export configuration into the five arguments of the method below. The
     * configuration's secure file manager decides whether the copy goes through a secure file or
     * is a plain copy.
     */
    public File copyFileForShipping(final ExportProcessInternalConfiguration configuration) throws IOException
    {
        return copyFrom11gInstallToShippingDirectory(configuration.get11gOracleHome(),
                configuration.getInstanceRoot(), configuration.getDomainHomeDirectory(),
                configuration.getShippingContentTemporaryDirectory(), configuration.getSecureFileManager());
    }

    public File copyFrom11gInstallToShippingDirectory(final File oracleHome11g, final File instanceRoot,
            final File domainHomeDirectory, final File shippingContentTemporaryDirectory,
            final SecureFileManager secureFileManager) throws IOException
    {
        final File source = constructRealFilePath(oracleHome11g, instanceRoot, domainHomeDirectory);
        final File target = constructShippingFilePath(shippingContentTemporaryDirectory);

        // The per-root shipping subdirectory may not exist yet, so it is created before either
        // branch writes the target.
        FileUtils.mkdirs(target.getParentFile());

        if (secureFileManager == null)
        {
            FileUtils.copyFileTo(source, target);
        }
        else
        {
            final String label = getSecureFileLabel();
            // The label ties the secure file to this locator. The import side looks it up again
            // with getSecureFileLabel, so both ends must compute the same string.
            final SecureFileManager.SecureFile secureFile = secureFileManager.getNewSecureFile(label, target);
            OutputStream outputStream = secureFile.getOutputStream();
            try
            {
                LOGGER.info("Encrypting config file: " + source);
                FileUtils.copyFileContentToStream(source, outputStream);
            }
            finally
            {
                // Closed in finally so the secure file's stream is released even when the copy
                // throws; the exception still reaches the caller.
                outputStream.close();
            }
        }

        // Both branches return the shipping location, not the source path.
        return target;
    }

    /**
     * Delegates to toString, so any change to toString's format changes the labels under which
     * secure files are stored and looked up.
     */
    public String getSecureFileLabel()
    {
        return toString();
    }

    @Override
    public String toString()
    {
        return "FileLocator [root=" + root + ", suffix=" + suffix + "]";
    }
}
