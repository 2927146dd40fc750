/*
 * Removes one credential, identified by map name and key, after prepare has saved its current
 * value to the backup.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;

/**
 * Delete credential
 */
public class DeleteCredentialAction extends CredentialStoreActionOnKey {
    public DeleteCredentialAction(ImporterPlugin plugin, String mapName, String key) {
        super(plugin, mapName, key);
    }

    @Override
    public void prepare(CredentialStoreFacade credentialStoreFacade, CredentialBackupFactory credentialBackupFactory) throws JpsException {
        Credential oldCredential = credentialStoreFacade.getCredential(mapName, key);
        // A key with no stored credential gets no backup entry, so there is nothing to restore for
        // it.
        if (oldCredential != null) {
            credentialBackupFactory.addCredential(mapName, key, oldCredential);
        }
    }

    @Override
    public void action(CredentialStoreFacade credentialStoreFacade) throws JpsException {
        // Relies on prepare having already run, because deleting first would leave nothing to back
        // up.
        credentialStoreFacade.deleteCredential(mapName, key);
    }

}
