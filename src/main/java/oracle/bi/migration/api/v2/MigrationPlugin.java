/*
 * Adds no members of its own and only carries the v3 plugin contract into the v2 package.
 */
package oracle.bi.migration.api.v2;

public interface MigrationPlugin extends oracle.bi.migration.api.v3.MigrationPlugin {
}
