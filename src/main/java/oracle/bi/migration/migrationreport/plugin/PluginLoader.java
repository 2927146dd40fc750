package oracle.bi.migration.migrationreport.plugin;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

/**
 * Loads plugins of various types from the plugins directory.
 *
 */
public class PluginLoader<T>
{
  private static final Logger LOGGER = LoggerFactory.getLogger(PluginLoader.class);
  private final Class<T> pluginInterface;
  private final File jarDir;

  /**
   * The parent is this class's own loader, so plugins see the same Class object as
   * pluginInterface. Lookups go to the parent first, so a jar cannot replace a class the parent
   * already provides.
   */
  private final ClassLoader loader;

  /**
   * Constructs a new plugin loader using the given interface as an indicator of which
   * kind of plugins to look for and the given directory as the location of the jars to
   * load from.
   * 
   * @param pluginInterface The type of plugin for this loader.
   * @param pluginJarDir The directory from where jar files will be loaded.
   */
  public PluginLoader(Class<T> pluginInterface, File pluginJarDir)
  {
    this.pluginInterface = pluginInterface;
    this.jarDir = pluginJarDir;
    if (jarDir == null)
    {
      throw new NullPointerException("Jar directory cannot be null");
    }
    if (jarDir.exists())
    {
      loader = createLoader(jarDir);
    }
    else
    {
      LOGGER.warning("No plugin directory at: " + jarDir.getAbsolutePath());
      // With no directory an empty loader is still used, so plugins registered on the
      // application's own class path are still found.
      loader = new URLClassLoader(new URL[0], 
                                  PluginLoader.class.getClassLoader());
    }
  }

  private URLClassLoader createLoader(File dir)
  {
    try
    {
      // Matches names ending in ".jar" in any letter case, e.g. "Foo.JAR". The jar search order
      // follows listFiles, which guarantees no order.
      File[] flist = dir.listFiles(new FileFilter()
      {
        @Override
        public boolean accept(File file)
        {
          return file.getPath().toLowerCase().endsWith(".jar");
        }
      });
      URL[] urls = new URL[flist.length];
      for(int i=0;i<flist.length;i++)
      {
        LOGGER.info("Found plugin jar: " + flist[i]);
        urls[i] = flist[i].toURI().toURL();
      }
      URLClassLoader ucl = new URLClassLoader(urls,
                                              PluginLoader.class.getClassLoader());
      return ucl;
    }
    catch (MalformedURLException e)
    {
      // Wrapped unchecked so the constructor declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Loads the plugins.
   * @return A list of the instances of T, one per plugin.
   */
  public List<T> loadPlugins()
  {
    List<T> result = new ArrayList<T>();
    // A new ServiceLoader is made on each call, so each call creates fresh plugin instances. A
    // provider that fails to load or construct surfaces as a ServiceConfigurationError during
    // iteration.
    ServiceLoader<T> sl = ServiceLoader.load(pluginInterface, loader);
       
    for (T plugin : sl)
    {
      result.add(plugin);
    }
    return result;
  }

}
