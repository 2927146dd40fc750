/*
 * Converts a V3 plugin's post-import result into the internal PostImportActions by passing its
 * file overlay and credential store actions to the superclass constructor.
 */
package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.importer.PostImportActions;

public class PostImportActionsAdaptor extends PostImportActions {

    public PostImportActionsAdaptor(oracle.bi.migration.api.v3.PostImportActions importData) {
        super(importData.getFileOverlayActions(), importData.getCredentialStoreActions());
    }
}
