/*
 * Base for a credential store change done in two calls. prepare copies the entry about to change
 * into a CredentialBackupFactory, then action applies the change through a CredentialStoreFacade.
 * prepare reads live state, so it must come first.
 */
package oracle.bi.migration.credentialstore.action;

import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.util.ArgumentPrecondition;
import oracle.security.jps.JpsException;

/**
 * A credential store action
 */
public abstract class CredentialStoreAction {
    private final String pluginName;

    protected CredentialStoreAction(ImporterPlugin plugin) {
        ArgumentPrecondition.assertNotNull(plugin, "plugin");
        // Only the plugin's name is kept, not the plugin itself.
        this.pluginName = plugin.getName();
    }

    public String getPluginName() {
        return this.pluginName;

    }

    public abstract void action(CredentialStoreFacade credentialStoreFacade) throws JpsException;
    public abstract void prepare(CredentialStoreFacade credentialStoreFacade, CredentialBackupFactory credentialBackupFactory) throws JpsException;
}
