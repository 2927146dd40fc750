// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

/**
 * Stand-in: a credential that the store refuses.
 */
public class CredentialInvalidException extends CredStoreException {

    private static final long serialVersionUID = 1L;

    public CredentialInvalidException(String message) {
        super(message);
    }
}
