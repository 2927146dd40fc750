/*
 * Narrows an action to one named credential map. The map name is checked non-null after the
 * parent's plugin check and is read by subclasses as a protected field.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.util.ArgumentPrecondition;

/**
 * An action on a map
 */
public abstract class CredentialStoreActionOnMap extends CredentialStoreAction {
    protected final String mapName;

    protected CredentialStoreActionOnMap(ImporterPlugin plugin, String mapName) {
        super(plugin);
        ArgumentPrecondition.assertNotNull(mapName, "mapName");
        this.mapName = mapName;
    }

    public String getMapName() {
        return this.mapName;
    }
}
