package oracle.bi.migration.importer;

import oracle.bi.migration.MigrationSetupException;

/**
 * Thrown when there is a detectable problem which means that the migration
 * tool's import functionality should not continue import.
 */
public class ImportValidationProblemException extends MigrationSetupException
{
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 5117165064807362383L;

    public ImportValidationProblemException()
    {
        super();
    }

    /**
     * The suppression and stack-trace flags are passed unchanged to the superclass.
     */
    public ImportValidationProblemException(final String message, final Throwable cause, final boolean enableSuppression,
            final boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ImportValidationProblemException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public ImportValidationProblemException(final String message)
    {
        super(message);
    }

    public ImportValidationProblemException(final Throwable cause)
    {
        super(cause);
    }
}
