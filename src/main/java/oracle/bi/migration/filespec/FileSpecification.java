/*
 * Couples a FileLocator with a flag saying whether the located file must exist, and drives the two
 * export steps that use it. verify checks presence only for mandatory files and turns a missing
 * one into an ExportValidationProblemException. Optional files pass without any file-system
 * access. copyFileForShipping hands the whole copy to the locator, whatever the specification
 * type. Equality and hashing cover both the locator and the type.
 */
package oracle.bi.migration.filespec;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.exporter.ExportProcessConfiguration;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * A file to be shipped, together with whether it must be present.
 */
public class FileSpecification
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSpecification.class);

    public enum SpecificationType
    {
        OPTIONAL_FILE, MANDATORY_FILE,
    }

    private final SpecificationType specificationType;

    private final FileLocator fileLocator;

    public FileSpecification(final SpecificationType specificationType, final FileLocator locator)
    {
        this.specificationType = specificationType;
        fileLocator = locator;
    }

    public SpecificationType getSpecificationType()
    {
        return specificationType;
    }

    @Override
    public String toString()
    {
        return "FileSpecification [specificationType=" + specificationType + ", fileLocator=" + fileLocator + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Mirrors equals: the same locator and type give the same hash, and null fields count as
        // 0.
        result = prime * result + (fileLocator == null ? 0 : fileLocator.hashCode());
        result = prime * result + (specificationType == null ? 0 : specificationType.hashCode());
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
        FileSpecification other = (FileSpecification) obj;
        if (fileLocator == null)
        {
            if (other.fileLocator != null)
            {
                return false;
            }
        }
        else if (!fileLocator.equals(other.fileLocator))
        {
            return false;
        }
        if (specificationType != other.specificationType)
        {
            return false;
        }
        return true;
    }

    public FileLocator getFileLocator()
    {
        return fileLocator;
    }

    /**
     * The plain export configuration is enough here because only the three root directories are
     * read. Copying needs the internal configuration for the shipping directory and the secure
     * file manager.
     */
    public void verify(final ExportProcessConfiguration configuration) throws ExportValidationProblemException
    {
        switch (getSpecificationType())
        {
        case OPTIONAL_FILE:
            // Nothing to check for optional files
            break;

        case MANDATORY_FILE:
        {
            final FileLocator fileLocator = getFileLocator();
            // isFilePresent logs a missing file as a warning before this throws, so the failure
            // shows up both in the log and in the exception.
            if (fileLocator.isFilePresent(configuration.get11gOracleHome(), configuration.getInstanceRoot(),
                    configuration.getDomainHomeDirectory()))
            {
                LOGGER.log(Level.FINE, "Required file found: " + fileLocator);
            }
            else
            {
                throw new ExportValidationProblemException("Could not find mandatory file: " + fileLocator);
            }

            break;
        }

        // Only reachable if SpecificationType gains a constant not handled above; it fails the
        // validation instead of silently skipping the check.
        default:
            throw new ExportValidationProblemException("Unhandled specification type");
        }
    }

    /**
     * Copies regardless of specification type; callers decide which specifications to copy.
     */
    public File copyFileForShipping(final ExportProcessInternalConfiguration configuration) throws IOException
    {
        return getFileLocator().copyFileForShipping(configuration);
    }
}
