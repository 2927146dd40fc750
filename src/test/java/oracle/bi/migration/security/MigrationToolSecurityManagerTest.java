/*
 * Checks that a MigrationToolSecurityManager installed as the JVM's security manager makes
 * System.exit, called inside a plugin action, throw SecurityException. The manager is removed in
 * finally, so later tests run without it.
 */
package oracle.bi.migration.security;

import static org.junit.Assert.fail;

import oracle.bi.migration.migrationreport.plugin.example.ExamplePlugin;

import org.junit.Test;

public class MigrationToolSecurityManagerTest {

    @Test
    public void exitInsidePluginContextIsRefused() {
        MigrationToolSecurityManager manager = new MigrationToolSecurityManager();
        System.setSecurityManager(manager);
        try {
            manager.withinPluginContext(new ExamplePlugin(), null, new MigrationToolSecurityManager.SecurityConfiguration(),
                    new MigrationToolSecurityManager.PluginAction<Void>() {
                        public Void run() {
                            System.exit(3);
                            return null;
                        }
                    });
            // Reached only if the action returned instead of being stopped at the exit call.
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }
}
