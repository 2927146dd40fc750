// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

/**
 * Stand-in: a failure of the credential store.
 */
public class CredStoreException extends JpsException {

    private static final long serialVersionUID = 1L;

    public CredStoreException(String message) {
        super(message);
    }

    public CredStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
