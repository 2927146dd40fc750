/*
 * Runs repository directory discovery against a throwaway domain. domain() writes the given text
 * as the domain's bin/setDomainEnv.sh, and discover() calls either the plain or the safe discovery
 * method with a fresh temporary-file tracker and the code-source location of the ShowProperties
 * classes. One test expects the directory named by -Dxdo.server.config.dir back, and the other
 * expects null when the script sets nothing.
 */
package oracle.bi.migration.bidirectorydiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import oracle.bi.migration.showprop.ShowProperties;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.TemporaryFileTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiscoverRepositoryDirectoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File domain(String setDomainEnv) throws Exception {
        File domain = folder.newFolder();
        File script = new File(domain, "bin/setDomainEnv.sh");
        // The bin directory has to exist before the script can be written into it.
        FileUtils.mkdirs(script.getParentFile());
        FileUtils.echoToFile(setDomainEnv, script);
        return domain;
    }

    private File discover(File domain, boolean safely) throws Exception {
        // The jar or class directory that holds ShowProperties, turned from a URL into a File.
        File toolClasses = new File(ShowProperties.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        TemporaryFileTracker tracker = new TemporaryFileTracker(folder.newFolder());
        return safely ? DiscoverRepositoryDirectory.safelyDiscoverRepositoryDirectory(tracker, toolClasses, domain)
                : DiscoverRepositoryDirectory.discoverRepositoryDirectory(tracker, toolClasses, domain);
    }

    @Test
    public void findsRepositoryDirectorySetByTheDomainEnvironment() throws Exception {
        File repository = folder.newFolder("repository");
        File domain = domain("JAVA_OPTIONS=\"-Dxdo.server.config.dir=" + repository + "\"\n");

        assertEquals(repository, discover(domain, false));
    }

    @Test
    public void domainThatSetsNothingGivesNull() throws Exception {
        assertNull(discover(domain("\n"), true));
    }
}
