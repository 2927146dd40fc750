/*
 * Defines the checked exception that the migration tool's own exceptions extend; each constructor
 * hands its arguments unchanged to the matching Exception constructor, so message, cause and stack
 * trace behave exactly as for Exception.
 */
package oracle.bi.migration;

/**
 * The checked exception at the root of the migration tool's own exceptions.
 */
public class MigrationException extends Exception {

    private static final long serialVersionUID = 3284650925133846103L;

    public MigrationException() {
        super();
    }

    public MigrationException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(Throwable cause) {
        super(cause);
    }

}
