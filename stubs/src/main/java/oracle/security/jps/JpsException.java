// Stand-in for the application server's security services, which no registry serves.
package oracle.security.jps;

/**
 * Stand-in: a failure of the security services.
 */
public class JpsException extends Exception {

    private static final long serialVersionUID = 1L;

    public JpsException(String message) {
        super(message);
    }

    public JpsException(String message, Throwable cause) {
        super(message, cause);
    }
}
