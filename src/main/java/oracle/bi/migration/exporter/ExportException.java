/*
 * Defines the checked exception for a failed export as a MigrationException, so a handler for
 * MigrationException also catches it; each constructor forwards its arguments to the matching
 * superclass constructor.
 */
package oracle.bi.migration.exporter;

import oracle.bi.migration.MigrationException;

/**
 * Signals a failure of the export.
 */
public class ExportException extends MigrationException {

    private static final long serialVersionUID = 6120455921530736715L;

    public ExportException() {
        super();
    }

    public ExportException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportException(String message) {
        super(message);
    }

    public ExportException(Throwable cause) {
        super(cause);
    }

}
