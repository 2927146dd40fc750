/*
 * Writes one credential into a map under a key, through setCredential or resetCredential depending
 * on the SetMode. prepare first copies any credential already stored under that map and key into
 * the backup.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.util.ArgumentPrecondition;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;

/**
 * Set credential
 */
public final class SetCredentialAction extends CredentialStoreActionOnKey {
    /**
     * Chooses which facade write action uses; it is required non-null in the constructor.
     */
    private final SetMode mode;
    private final Credential credential;

    public SetCredentialAction(ImporterPlugin plugin, String mapName, String key, Credential credential, SetMode mode) {
        super(plugin, mapName, key);
        ArgumentPrecondition.assertNotNull(mode, "mode");
        this.mode = mode;
        this.credential = credential;
    }

    @Override
    public void prepare(CredentialStoreFacade credentialStoreFacade, CredentialBackupFactory credentialBackupFactory) throws JpsException {
        Credential oldCredential = credentialStoreFacade.getCredential(mapName, key);
        // No backup entry is made when the key is new.
        if (oldCredential != null) {
            credentialBackupFactory.addCredential(mapName, key, oldCredential);
        }
    }

    @Override
    public void action(CredentialStoreFacade credentialStoreFacade) throws JpsException {
        // RESET calls resetCredential and SET calls setCredential. Any other SetMode value ends in
        // a RuntimeException naming it, so a new enum constant needs a new case here.
        switch (mode) {
        case RESET:
            credentialStoreFacade.resetCredential(mapName, key, credential);
            break;
        case SET:
            credentialStoreFacade.setCredential(mapName, key, credential);
            break;
        default:
            throw new RuntimeException("Unknown mode: " + mode);
        }
    }
}
