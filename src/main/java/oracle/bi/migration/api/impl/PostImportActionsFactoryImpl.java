/*
 * Gathers post-import actions and freezes them into PostImportActions objects. create() copies the
 * factory's overlay set and credential-store list into an anonymous instance, so actions added
 * afterwards affect only later calls to create().
 */
package oracle.bi.migration.api.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.bi.migration.api.v2.PostImportActions;
import oracle.bi.migration.api.v2.PostImportActionsFactory;
import oracle.bi.migration.credentialstore.action.CredentialStoreAction;
import oracle.bi.migration.importer.FileOverlayAction;

public class PostImportActionsFactoryImpl implements PostImportActionsFactory {

    private final Set<FileOverlayAction> overlayActions = new HashSet<>();
    private final List<CredentialStoreAction> credentialStoreActions = new ArrayList<>();

    public PostImportActionsFactoryImpl() {
    }

    @Override
    public PostImportActions create() {
        return new PostImportActions() {

            // PostImportActionsFactoryImpl.this is needed because these inner fields shadow the
            // outer ones; the copies are ordinary mutable collections that the getters hand out
            // directly.
            private final Set<FileOverlayAction> overlayActions = new HashSet<>(PostImportActionsFactoryImpl.this.overlayActions);
            private final List<CredentialStoreAction> credentialStoreActions = new ArrayList<>(PostImportActionsFactoryImpl.this.credentialStoreActions);

            @Override
            public Set<FileOverlayAction> getFileOverlayActions() {
                return overlayActions;
            }

            @Override
            public List<CredentialStoreAction> getCredentialStoreActions() {
                return credentialStoreActions;
            }
        };
    }

    @Override
    public void addFileOverlayAction(FileOverlayAction fileOverlayAction) {
        // The set drops an action equal to one already added, judged by FileOverlayAction's equals
        // and hashCode, and keeps no insertion order.
        overlayActions.add(fileOverlayAction);
    }
}
