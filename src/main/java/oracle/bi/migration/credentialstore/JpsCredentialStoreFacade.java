/*
 * Implements the credential store facade by forwarding each call to the JPS CredentialStore
 * service, which is looked up through the JPS service locator on first use and then cached. Each
 * operation writes a FINE log line naming the map and, where there is one, the key. Most methods
 * log before delegating, but setCredentialMap logs after the store call, so its message appears
 * only when that call returns normally. Exceptions thrown by the store reach the caller unchanged.
 */
package oracle.bi.migration.credentialstore;

import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;
import oracle.security.jps.service.credstore.CredentialStore;

public final class JpsCredentialStoreFacade implements CredentialStoreFacade {
    private static final Logger LOGGER = LoggerFactory.getLogger(JpsCredentialStoreFacade.class);
    
    /**
     * Null until the first operation runs, then filled by getCredentialStore and reused.
     */
    private CredentialStore credentialStore;
    
    private CredentialStore getCredentialStore() throws JpsException {
        // The lookup is deferred until first use, so creating the facade needs no JPS lookup. If
        // the lookup throws, the field stays null and the next call tries again.
        if (credentialStore == null) {
            credentialStore = JpsServiceLocator.getServiceLocator().lookup(CredentialStore.class);
        }
        return credentialStore;
    }
    
    @Override
    public Credential getCredential(String mapName, String key) throws JpsException {
        // The log lines in this class carry only map and key names, never the credential itself.
        LOGGER.fine("Getting credential: " + mapName + "/" + key);
        return getCredentialStore().getCredential(mapName, key);
    }
    
    @Override
    public CredentialMap getCredentialMap(String mapName) throws JpsException {
        LOGGER.fine("Getting credential map: " + mapName);
        return getCredentialStore().getCredentialMap(mapName);
    }
    
    @Override
    public void deleteCredential(String mapName, String key) throws JpsException {
        LOGGER.fine("Deleting credential: " + mapName + "/" + key);
        getCredentialStore().deleteCredential(mapName, key);
    }
    
    @Override
    public void deleteCredentialMap(String mapName) throws JpsException {
        LOGGER.fine("Deleting credential map: " + mapName);
        getCredentialStore().deleteCredentialMap(mapName);
    }
    
    @Override
    public void resetCredential(String mapName, String key, Credential credential) throws JpsException {
        LOGGER.fine("Resetting credential: " + mapName + "/" + key);
        getCredentialStore().resetCredential(mapName, key, credential);
    }

    @Override
    public void setCredential(String mapName, String key, Credential credential) throws JpsException {
        LOGGER.fine("Setting credential: " + mapName + "/" + key);
        getCredentialStore().setCredential(mapName, key, credential);
    }

    @Override
    public void setCredentialMap(String mapName, CredentialMap credentialMap) throws JpsException {
        getCredentialStore().setCredentialMap(mapName, credentialMap);
        LOGGER.fine("Setting credential map: " + mapName);
    }

    @Override
    public void resetCredentialMap(String mapName, CredentialMap credentialMap) throws JpsException {
        LOGGER.fine("Resetting credential map: " + mapName);
        getCredentialStore().resetCredentialMap(mapName, credentialMap);
    }
}
