// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

/**
 * Stand-in: a credential held in the store.
 */
public interface Credential {

    String getDescription();
}
