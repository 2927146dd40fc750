/*
 * Reports that ExporterPlugin.validate found a configuration that cannot be exported. It derives
 * from MigrationSetupException, not from ExportException as ExportProblemException does.
 * ExportValidationProblemListException builds on it to gather several problems into one.
 */
package oracle.bi.migration.exporter;

import oracle.bi.migration.MigrationSetupException;

public class ExportValidationProblemException extends MigrationSetupException {

    private static final long serialVersionUID = -9179121297859167704L;

    public ExportValidationProblemException() {
        super();
    }

    public ExportValidationProblemException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExportValidationProblemException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportValidationProblemException(String message) {
        super(message);
    }

    public ExportValidationProblemException(Throwable cause) {
        super(cause);
    }

}
