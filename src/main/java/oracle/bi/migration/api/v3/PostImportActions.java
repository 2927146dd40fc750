package oracle.bi.migration.api.v3;

import java.util.List;
import java.util.Set;

import oracle.bi.migration.credentialstore.action.CredentialStoreAction;
import oracle.bi.migration.importer.FileOverlayAction;

/**
 * A specification of post import actions to perform.
 *
 */
public interface PostImportActions {

    /**
     * Get the File Overlay Actions specified 
     * @return a Set of File Overlay actions.
     */
    public Set<FileOverlayAction> getFileOverlayActions();

    /**
     * Get the Credential Store Actions specified
     * @return a List of Credential Store actions
     */
    public List<CredentialStoreAction> getCredentialStoreActions();

}
