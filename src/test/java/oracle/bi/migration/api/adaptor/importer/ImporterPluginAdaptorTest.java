/*
 * Checks that a v3 importer plugin wrapped by ImporterPluginAdaptorFactory keeps the file overlay
 * actions it registers. The anonymous plugin takes the post-import action factory from its
 * configuration, adds one overlay and returns what the factory creates. The test compares the
 * adaptor's result with a singleton set of that same action.
 */
package oracle.bi.migration.api.adaptor.importer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;

import oracle.bi.migration.api.v3.ImportProcessConfiguration;
import oracle.bi.migration.api.v3.ImporterPlugin;
import oracle.bi.migration.api.v3.MigrationContent;
import oracle.bi.migration.api.v3.PostImportActions;
import oracle.bi.migration.api.v3.PostImportActionsFactory;
import oracle.bi.migration.importer.FileOverlayAction;

import org.junit.Test;

public class ImporterPluginAdaptorTest {

    /**
     * One shared instance, so the action the plugin adds and the one in the expected set are the
     * same object.
     */
    private static final FileOverlayAction OVERLAY = new FileOverlayAction(FileOverlayAction.RelativeTo.DOMAIN_HOME, "a.txt", new File("a.txt"));

    @Test
    public void v3ImporterKeepsItsFileOverlayActions() throws Exception {
        ImporterPlugin plugin = new ImporterPlugin() {
            public String getName() {
                return "v3";
            }

            public void validate(ImportProcessConfiguration configuration, MigrationContent migrationContent) {
            }

            public PostImportActions importData(ImportProcessConfiguration configuration, MigrationContent migrationContent) {
                PostImportActionsFactory factory = configuration.getPostImportActionFactory();
                factory.addFileOverlayAction(OVERLAY);
                return factory.create();
            }
        };

        // Null configuration and content are passed, yet the plugin calls
        // getPostImportActionFactory on its configuration, so the adaptor must hand the plugin a
        // configuration of its own.
        assertEquals(Collections.singleton(OVERLAY),
                ImporterPluginAdaptorFactory.createAdaptor(plugin).importData(null, null).getFileOverlayActions());
    }
}
