/*
 * Signals a failure while a plugin exports, as thrown by ExporterPlugin.export and
 * ExportProcessConfiguration.getTemporaryDirectoryForPlugin; each constructor passes its arguments
 * unchanged to ExportException.
 */
package oracle.bi.migration.exporter;

public class ExportProblemException extends ExportException {

    /**
     * A fixed serialization id means deserialization checks against this value rather than one
     * computed from the class shape.
     */
    private static final long serialVersionUID = -1024803407539916627L;

    public ExportProblemException() {
        super();
    }

    public ExportProblemException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExportProblemException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExportProblemException(String message) {
        super(message);
    }

    public ExportProblemException(Throwable cause) {
        super(cause);
    }

}
