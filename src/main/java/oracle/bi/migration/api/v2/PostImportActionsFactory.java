package oracle.bi.migration.api.v2;

/**
 * A factory to create the PostImportActions.
 *
 */
public interface PostImportActionsFactory extends oracle.bi.migration.api.v3.PostImportActionsFactory {
    /**
     * Create a PostImportActions object
     * @return The PostImportActions object
     */
    PostImportActions create();
}
