/*
 * Writes a full credential map under a name, with the SetMode choosing between the facade's
 * setCredentialMap and resetCredentialMap. prepare backs up the map currently stored under that
 * name, if one exists, before action replaces it.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.util.ArgumentPrecondition;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Set a credential map
 */
public class SetCredentialMapAction extends CredentialStoreActionOnMap {
    /**
     * The map that action writes; it is required non-null.
     */
    private final CredentialMap credentialMap;

    private final SetMode mode;

    /**
     * Set a credential map
     *
     * @param plugin
     * @param mapName
     * @param credentialMap
     * @param mode
     */
    public SetCredentialMapAction(ImporterPlugin plugin, String mapName, CredentialMap credentialMap, SetMode mode) {
        super(plugin, mapName);
        // Both checks run after super, so a null plugin or map name is reported before a null map
        // or mode.
        ArgumentPrecondition.assertNotNull(credentialMap, "credentialMap");
        this.credentialMap = credentialMap;
        ArgumentPrecondition.assertNotNull(mode, "mode");
        this.mode = mode;
    }

    @Override
    public void prepare(CredentialStoreFacade credentialStoreFacade, CredentialBackupFactory credentialBackupFactory) throws JpsException {
        CredentialMap oldCredentialMap = credentialStoreFacade.getCredentialMap(mapName);
        // Only an existing map is backed up; a new name leaves the backup untouched.
        if (oldCredentialMap != null) {
            credentialBackupFactory.addCredentialMap(mapName, oldCredentialMap);
        }
    }

    @Override
    public void action(CredentialStoreFacade credentialStoreFacade) throws JpsException {
        // Same dispatch as SetCredentialAction but at map level. A mode other than SET or RESET
        // throws a RuntimeException.
        switch (mode) {
        case RESET:
            credentialStoreFacade.resetCredentialMap(mapName, credentialMap);
            break;
        case SET:
            credentialStoreFacade.setCredentialMap(mapName, credentialMap);
            break;
        default:
            throw new RuntimeException("Unknown mode: " + mode);
        }
    }
}
