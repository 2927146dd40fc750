// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

import java.util.Set;

/**
 * Stand-in: the credentials of one map, by key.
 */
public interface CredentialMap {

    Set<String> keySet();

    Credential getCredential(String key) throws CredStoreException;
}
