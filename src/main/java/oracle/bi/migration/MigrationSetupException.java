/*
 * Signals failure to set up the migration feature, as a MigrationException subtype whose
 * constructors each pass their arguments unchanged to the matching superclass constructor.
 */
package oracle.bi.migration;

/**
 * Thrown when we are unable to setup the feature.
 */
public class MigrationSetupException extends MigrationException {

    public MigrationSetupException() {
    }

    /**
     * enableSuppression and writableStackTrace keep their Throwable meanings: whether suppressed
     * exceptions are recorded and whether a stack trace is captured.
     */
    public MigrationSetupException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public MigrationSetupException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MigrationSetupException(final String message) {
        super(message);
    }

    public MigrationSetupException(final Throwable cause) {
        super(cause);
    }
}
