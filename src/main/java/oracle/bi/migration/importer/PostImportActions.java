/*
 * Immutable holder for the file overlay and credential store actions an importer returns to be run
 * after its import. The constructors copy the given collections and wrap them as unmodifiable.
 * Later changes to the caller's collections do not reach this object, and the getters cannot be
 * used to modify it. The shorter constructors fill in empty collections for anything not given.
 */
package oracle.bi.migration.importer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.credentialstore.action.CredentialStoreAction;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * Data class for any tasks that the importer returns that it needs performing
 * after the import.
 */
public class PostImportActions
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PostImportActions.class);

    private final Set<FileOverlayAction> fileOverlayActions;

    private final List<CredentialStoreAction> credentialStoreActions;

    public PostImportActions()
    {
        // Empty set and list, for plugins with nothing to do after import.
        this(Collections.<FileOverlayAction> emptySet(), Collections.<CredentialStoreAction> emptyList());
    }

    public PostImportActions(final Set<FileOverlayAction> fileOverlayActions,
            final List<CredentialStoreAction> credentialStoreActions)
    {
        // Copying into a HashSet drops overlay actions that are equal under FileOverlayAction's
        // equals and hashCode. Credential actions keep their order and their duplicates.
        this.fileOverlayActions = Collections.unmodifiableSet(new HashSet<FileOverlayAction>(fileOverlayActions));
        this.credentialStoreActions = Collections.unmodifiableList(new ArrayList<CredentialStoreAction>(
                credentialStoreActions));
        // The guard avoids building log strings when FINE is off. The counts come from the
        // arguments, so duplicates dropped by the set copy are still counted.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "PostImportActions has " + fileOverlayActions.size() + " FileOverlayActions");
            LOGGER.log(Level.FINE, "PostImportActions has " + credentialStoreActions.size()
                    + " CredentialStoreActions");
        }
    }

    /**
     * @return The file overlay actions.
     */
    public Set<FileOverlayAction> getFileOverlayActions()
    {
        return fileOverlayActions;
    }

    /**
     * @return The credential store actions.
     */
    public List<CredentialStoreAction> getCredentialStoreActions()
    {
        return credentialStoreActions;
    }

    /**
     * @param fileOverlayActions
     *            The file overlay actions.
     */
    public PostImportActions(final Set<FileOverlayAction> fileOverlayActions)
    {
        this(fileOverlayActions, Collections.<CredentialStoreAction> emptyList());
    }
}
