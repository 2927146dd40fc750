/*
 * Builds a jar in a plugin directory whose only entry is a service-provider file for ReportPlugin
 * that names ExamplePlugin. It expects PluginLoader to load exactly one plugin from that
 * directory, of that class.
 */
package oracle.bi.migration.migrationreport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.bi.migration.migrationreport.plugin.PluginLoader;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;
import oracle.bi.migration.migrationreport.plugin.example.ExamplePlugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsProviderRegisteredInAJarOfThePluginDirectory() throws Exception {
        File plugins = folder.newFolder("plugins");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "example.jar")));
        // Service-provider layout: META-INF/services/ followed by the interface's binary name,
        // with implementation class names as the content.
        jar.putNextEntry(new ZipEntry("META-INF/services/" + ReportPlugin.class.getName()));
        jar.write(ExamplePlugin.class.getName().getBytes("UTF-8"));
        jar.close();

        List<ReportPlugin> loaded = new PluginLoader<ReportPlugin>(ReportPlugin.class, plugins).loadPlugins();

        assertEquals(1, loaded.size());
        assertEquals(ExamplePlugin.class, loaded.get(0).getClass());
    }
}
