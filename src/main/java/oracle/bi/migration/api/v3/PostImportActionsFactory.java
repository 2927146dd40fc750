package oracle.bi.migration.api.v3;

import oracle.bi.migration.importer.FileOverlayAction;

/**
 * A factory to create the PostImportActions.
 *
 */
public interface PostImportActionsFactory {


    /**
     * Create a PostImportActions object
     * @return The PostImportActions object
     */
    PostImportActions create();

    /**
     * Add a file overlay action that we supply.
     * @param fileOverlayAction to be done when the entire import process has finished.
     */
    public void addFileOverlayAction(FileOverlayAction fileOverlayAction);

}
