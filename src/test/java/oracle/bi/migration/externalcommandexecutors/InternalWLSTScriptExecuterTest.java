/*
 * Checks that the executer runs a named script with the WLST found under a middleware home and
 * leaves no extracted script behind. The test copies the code-source location of weblogic.WLST to
 * the home's wlserver_10.3/server/lib/weblogic.jar and runs test.py for an Oracle_BI1 directory
 * inside that home. It expects exit status 0 and the same set of wlst-test.py files in the system
 * temporary directory as before the run.
 */
package oracle.bi.migration.externalcommandexecutors;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.migration.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InternalWLSTScriptExecuterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Set<String> extractedScripts() {
        Set<String> names = new HashSet<String>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list()));
        Set<String> scripts = new HashSet<String>();
        for (String name : names) {
            // Only names starting with wlst-test.py count, so other temporary files don't affect
            // the comparison.
            if (name.startsWith("wlst-test.py")) {
                scripts.add(name);
            }
        }
        return scripts;
    }

    @Test
    public void runsScriptWithWlstOfTheMiddlewareHomeAndRemovesIt() throws Exception {
        File middlewareHome = folder.newFolder("mw");
        File standInWlst = new File(weblogic.WLST.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File weblogicJar = new File(middlewareHome, "wlserver_10.3/server/lib/weblogic.jar");
        FileUtils.mkdirs(weblogicJar.getParentFile());
        FileUtils.copyFileTo(standInWlst, weblogicJar);
        Set<String> before = extractedScripts();

        int status = new InternalWLSTScriptExecuter(new File(middlewareHome, "Oracle_BI1"), "test.py").execute(new String[] { "arg" });

        assertEquals(0, status);
        assertEquals(before, extractedScripts());
    }
}
