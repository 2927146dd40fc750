/*
 * Adds a non-null entry key to the map-level action, so subclasses address one credential by map
 * name and key.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.util.ArgumentPrecondition;

/**
 * An action on a map entry
 */
public abstract class CredentialStoreActionOnKey extends CredentialStoreActionOnMap{
    protected final String key;

    protected CredentialStoreActionOnKey(ImporterPlugin plugin, String mapName, String key) {
        super(plugin, mapName);
        // Runs after super, so plugin and mapName are checked before the key.
        ArgumentPrecondition.assertNotNull(key, "key");
        this.key = key;
    }
}
