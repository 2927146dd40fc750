/*
 * Lets an importer plugin collect post-import actions one at a time and then freeze them into a
 * PostImportActions. Each credential helper builds an action tagged with the plugin given at
 * construction and appends it through addCrentialStoreAction, so the list keeps call order.
 * Overlay actions go into a set. create copies the current contents, so it can be called more than
 * once, and later additions only affect later results.
 */
package oracle.bi.migration.importer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.credentialstore.action.CredentialStoreAction;
import oracle.bi.migration.credentialstore.action.DeleteCredentialAction;
import oracle.bi.migration.credentialstore.action.DeleteCredentialMap;
import oracle.bi.migration.credentialstore.action.SetCredentialAction;
import oracle.bi.migration.credentialstore.action.SetCredentialMapAction;
import oracle.bi.migration.credentialstore.action.SetMode;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Helper class for a plugin to construct its PostImportActions.
 */
public class PostImportActionsFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PostImportActionsFactory.class);

    /**
     * Stamped onto every credential store action built by the helper methods below.
     */
    private final ImporterPlugin plugin;

    private final Set<FileOverlayAction> fileOverlayActions;

    private final List<CredentialStoreAction> credentialStoreActions;

    public PostImportActionsFactory(final ImporterPlugin plugin)
    {
        this.fileOverlayActions = new HashSet<FileOverlayAction>();
        this.credentialStoreActions = new ArrayList<CredentialStoreAction>();
        this.plugin = plugin;
    }

    public PostImportActions create()
    {
        return new PostImportActions(fileOverlayActions, credentialStoreActions);
    }

    public void addFileOverlayAction(final FileOverlayAction fileOverlayAction)
    {
        // Adding an action equal to one already present has no effect.
        fileOverlayActions.add(fileOverlayAction);
    }

    public void setCredential(final String mapName, final String key, final Credential credential)
    {
        // SET and RESET pass the same arguments to the same action type; only the mode differs,
        // and its meaning is decided by SetCredentialAction.
        addCrentialStoreAction(new SetCredentialAction(plugin, mapName, key, credential, SetMode.SET));
    }
    
    public void resetCredential(final String mapName, final String key, final Credential credential)
    {
        addCrentialStoreAction(new SetCredentialAction(plugin, mapName, key, credential, SetMode.RESET));
    }
    
    public void deleteCredential(final String mapName, final String key)
    {
        addCrentialStoreAction(new DeleteCredentialAction(plugin, mapName, key));
    }
    
    public void setCredentialMap(final String mapName, final CredentialMap credentialMap)
    {
        addCrentialStoreAction(new SetCredentialMapAction(plugin, mapName, credentialMap, SetMode.SET));
    }
    
    public void resetCredentialMap(final String mapName, final CredentialMap credentialMap)
    {
        addCrentialStoreAction(new SetCredentialMapAction(plugin, mapName, credentialMap, SetMode.RESET));
    }

    public void deleteCredentialMap(final String mapName)
    {
        addCrentialStoreAction(new DeleteCredentialMap(plugin, mapName));
    }

    /**
     * Public so callers can append actions the helpers do not cover. Every helper goes through
     * here, so each credential action added is logged at FINE in the order it was added.
     */
    public void addCrentialStoreAction(final CredentialStoreAction action)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "Adding credential store action: " + action);
        }
        credentialStoreActions.add(action);
    }
}
