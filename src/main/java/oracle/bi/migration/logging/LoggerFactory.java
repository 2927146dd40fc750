package oracle.bi.migration.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers of the migration tool, one named after each class.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz.getName());
    }
}
