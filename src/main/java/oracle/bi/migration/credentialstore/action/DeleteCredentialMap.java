/*
 * Removes a whole credential map by name. prepare first saves the existing map, if there is one,
 * to the backup so that action can delete it.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Delete a credential map
 */
public class DeleteCredentialMap extends CredentialStoreActionOnMap {

    public DeleteCredentialMap(ImporterPlugin plugin, String mapName) {
        super(plugin, mapName);
    }

    @Override
    public void prepare(CredentialStoreFacade credentialStoreFacade, CredentialBackupFactory credentialBackupFactory) throws JpsException {
        CredentialMap oldCredentialMap = credentialStoreFacade.getCredentialMap(mapName);
        // A missing map adds nothing to the backup, and prepare itself never writes to the store.
        if (oldCredentialMap != null) {
            credentialBackupFactory.addCredentialMap(mapName, oldCredentialMap);
        }
    }

    @Override
    public void action(CredentialStoreFacade credentialStoreFacade) throws JpsException {
        // The backup covers the map as a whole, so it must be taken in prepare before this call.
        credentialStoreFacade.deleteCredentialMap(mapName);
    }

}
