package oracle.bi.migration.api.v2;

/**
 * A specification of post import actions to perform.
 *
 */
public interface PostImportActions extends oracle.bi.migration.api.v3.PostImportActions {
}
