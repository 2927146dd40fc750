/*
 * Declares the credential store operations that this code uses. They read a single credential or a
 * whole map, delete either one, and offer set and reset variants for both a single credential and
 * a whole map. Every method may throw JpsException, and JpsCredentialStoreFacade implements the
 * interface over the JPS credential store.
 */
package oracle.bi.migration.credentialstore;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

public interface CredentialStoreFacade {
    Credential getCredential(String mapName, String key) throws JpsException;
    CredentialMap getCredentialMap(String mapName) throws JpsException;
    
    void deleteCredential(String mapName, String key) throws JpsException;
    void deleteCredentialMap(String mapName) throws JpsException;
    
    void resetCredential(String mapName, String key, Credential credential) throws JpsException;
    void setCredential(String mapName, String key, Credential credential) throws JpsException;
    
    void setCredentialMap(String mapName, CredentialMap credentialMap) throws JpsException;
    void resetCredentialMap(String mapName, CredentialMap credentialMap) throws JpsException;
}
