/*
 * Collects credentials one at a time, or a whole credential map at once, into a Guava table and
 * turns that table into a CredentialBackup. Each create call copies the current contents, so
 * collecting can continue without changing backups already made.
 */
package oracle.bi.migration.credentialstore;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

public class CredentialBackupFactory {
    private Table<String, String, Credential> credentialBackups;
    
    public CredentialBackupFactory() {
        this.credentialBackups = HashBasedTable.create();
    }
    
    public CredentialBackup create() {
        return new CredentialBackup(this.credentialBackups);
    }
    
    public void addCredential(String mapName, String key, Credential oldCredential) {
        // A second put for the same map and key replaces the earlier credential, and Guava's
        // HashBasedTable rejects null names or credentials.
        credentialBackups.put(mapName, key, oldCredential);
    }
    
    public void addCredentialMap(String mapName, CredentialMap oldCredentialMap) throws CredStoreException {
        for (String key: oldCredentialMap.keySet()) {
            addCredential(mapName, key, oldCredentialMap.getCredential(key));
        }
    }
}
