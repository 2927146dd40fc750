package oracle.bi.migration.importer;

import oracle.bi.migration.MigrationException;

/**
 * Signals a failure while a plugin imports its data, as thrown from ImporterPlugin.importData, as
 * opposed to a validation problem.
 */
public class ImportProblemException extends MigrationException {

    private static final long serialVersionUID = -4480612374262302119L;

    public ImportProblemException(String message) {
        super(message);
    }

    public ImportProblemException(Throwable cause) {
        super(cause);
    }

}
