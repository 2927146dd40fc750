/*
 * Runs a WLST Python script, bundled as a class-loader resource under "wlst_scripts/", in a
 * separate JVM and returns that JVM's exit code. execute copies the resource to a temporary .py
 * file (extract), builds a java command line from the Oracle home and its parent middleware home
 * (buildCommand), starts it, and waits for it. While it runs, this process's stdin is mirrored
 * into the child and the child's stdout and stderr are logged at FINE. The temporary file is
 * deleted afterwards (cleanup). tempFile is the state these steps share, so buildCommand only
 * works after extract has set it.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.StreamLogger;
import oracle.bi.migration.util.StreamMirror;

public class InternalWLSTScriptExecuter
{
	private static final Logger LOGGER = LoggerFactory.getLogger(InternalWLSTScriptExecuter.class);
	
	/**
	 * Resources are looked up through the class loader, so the name has no leading slash, and
	 * scriptName is appended exactly as given, extension included.
	 */
	private static final String RESOURCE_PREFIX = "wlst_scripts/";
	
	/**
	 * Its parent is treated as the middleware home, from which the WebLogic home, oracle_common
	 * and most classpath entries are derived, so it must have a parent.
	 */
	private final File oracleHome;
	private final String scriptName;
	
	/**
	 * Null while no script is extracted; set by extract, read by buildCommand for the script
	 * argument, and deleted and reset by cleanup.
	 */
	private File tempFile;
	
	public InternalWLSTScriptExecuter(File oracleHome, String scriptName)
	{
		this.oracleHome = oracleHome;
		this.scriptName = scriptName;
	}
	
	public int execute(String[] args) throws IOException, InterruptedException
	{
		// Kept outside the try because extract resets tempFile itself when the copy fails, and a
		// missing resource throws before any process starts.
		extract();
		try
		{
			String[] command = buildCommand(args);
			// The joined string is only for the log; exec gets the array, so an argument
			// containing spaces still reaches the child as one argument even though the log shows
			// it split.
			StringBuffer completeCommand = new StringBuffer();
			for(String temp : command)
			{
				completeCommand.append(temp + " ");
			}
			LOGGER.fine("Command used :- " + completeCommand.toString());
			// The array form starts the program directly without a shell, so each element is
			// passed as one argument with no quoting or expansion.
			Process p = Runtime.getRuntime().exec(command);
			
			// Each stream is pumped on its own thread, so the child is not blocked on full output
			// pipes while this thread waits, and a script that prompts reads this process's
			// console input.
			new StreamMirror(System.in, p.getOutputStream()).start();
			new StreamLogger(p.getInputStream(), LOGGER, Level.FINE, "Child process stdout: ").start();
			new StreamLogger(p.getErrorStream(), LOGGER, Level.FINE, "Child process stderr: ").start();
			
			try
			{
				return p.waitFor();
			}
			catch (InterruptedException e)
			{
				// An interrupted wait ends the child as well, so it does not run on without its script.
				p.destroy();
				throw e;
			}
		}
		finally
		{
			// This runs only after the child has ended, or has been destroyed on an interrupted wait,
			// so the script file is not deleted under a child left running.
			cleanup();
		}
	}
	
	private String[] buildCommand(String[] args)
	{
		// There are 11 fixed slots: the java binary, five -D properties and the two heap options,
		// "-cp" and its value, the main class, and the script path. Caller arguments follow from
		// index 11, so two arguments give a 13-element array. Adding a fixed option means changing
		// both 11s.
		String[] command = new String[args.length + 11];

		File mwHome = this.oracleHome.getParentFile();
		File weblogicHome = getWeblogicHome(mwHome);
		File oracleCommon = new File(mwHome, "oracle_common");

		command[0] = (getJavaHome() + File.separator + "bin" + File.separator + "java");
		command[1] = ("-Dprod.props.file=" + weblogicHome.getAbsolutePath() + File.separator + ".product.properties");
		// Two directories joined by the platform path separator: oracle_common/common/wlst first,
		// then common/wlst under the Oracle home.
		command[2] = ("-Dweblogic.wlstHome=" + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.pathSeparator + this.oracleHome.getAbsolutePath() + File.separator + "common" + File.separator + "wlst");
		command[3] = ("-DORACLE_HOME=" + this.oracleHome.getAbsolutePath());
		command[4] = ("-DCOMMON_COMPONENTS_HOME=" + oracleCommon.getAbsolutePath());
		command[5] = "-Xms512m";
		command[6] = "-Xmx2048m";

		command[7] = "-cp";
		command[8] = getClassPath(mwHome, weblogicHome, oracleCommon);

		command[9] = "weblogic.WLST";
		// Throws NullPointerException unless extract has already run, which execute ensures by
		// calling it first.
		command[10] = this.tempFile.getAbsolutePath();

		for (int i = 0; i < args.length; i++)
		{
			// Caller arguments come after the script path, so WLST passes them to the script
			// rather than treating them as JVM or WLST options.
			command[(i + 11)] = args[i];
		}

		return command;
	}
	
	/**
	 * Picks the first child whose name starts with "wlserver". listFiles gives no ordering, so
	 * with several matches the choice is not fixed. With no match, or a middleware home that can't
	 * be listed, it falls back to "wlserver_10.3" without checking that it exists.
	 */
	private File getWeblogicHome(File middlewareHome)
	{
		File weblogicHome = null;
		File[] fileList = middlewareHome.listFiles(new FileFilter()
		{
			public boolean accept(File pathname)
			{
				boolean result = false;
				if (pathname.getName().startsWith("wlserver"))
				{
					result = true;
				}

				return result;
			}
		});
		if (fileList != null && fileList.length > 0)
		{
			weblogicHome = fileList[0];
		}
		else
		{
			weblogicHome = new File(middlewareHome, "wlserver_10.3");
		}

		return weblogicHome;
	}
	
	/**
	 * Prefers java.home, the JVM running this code, so the child uses the same Java. Only if that
	 * is null or empty does it read JAVA_HOME, which may also be null and then yields a path
	 * starting with "null".
	 */
	private static String getJavaHome()
	{
		String javaHome = null;
		String javaVersion = System.getProperty("java.version");
		javaHome = System.getProperty("java.home");
		if ((javaHome != null) && (!javaHome.isEmpty()))
		{
			LOGGER.fine("find java in system property java.home = " + javaHome + " java.version = " + javaVersion);
		}
		else
		{
			javaHome = System.getenv("JAVA_HOME");
			LOGGER.fine("JAVA_HOME from environment variable = " + javaHome);
		}
		return javaHome;

	}
	
	/**
	 * The result of delete is ignored. tempFile is reset either way, so a later extract creates a
	 * fresh file instead of reusing the old one.
	 */
	private void cleanup()
	{
		if (this.tempFile != null)
		{
			this.tempFile.delete();
			this.tempFile = null;
		}
	}
	
	/**
	 * Does nothing if a script is already extracted. When the copy fails, the partial file is
	 * deleted and tempFile reset before rethrowing, so execute's outer finally does not have to
	 * run.
	 */
	private void extract() throws IOException
	{
		if (this.tempFile == null)
		{
			String resourceName = formatResourceName(this.scriptName);
			InputStream stream = getClass().getClassLoader().getResourceAsStream(resourceName);
			if (stream == null)
			{
				throw new FileNotFoundException("Couldn't find internal resource: " + resourceName);
			}

			// Created in the default temp directory with a random part between prefix and suffix.
			// For example, scriptName "a.py" gives a name like "wlst-a.py123.py". The "wlst-"
			// prefix also meets createTempFile's three-character minimum even when scriptName is
			// empty.
			this.tempFile = File.createTempFile("wlst-" + this.scriptName, ".py");
			try
			{
				FileUtils.copyStreamContentToFile(stream, this.tempFile);
			}
			catch (IOException e)
			{
				this.tempFile.delete();
				this.tempFile = null;

				throw e;
			}
			finally
			{
				stream.close();
			}
		}
	}
	
	private String formatResourceName(String scriptName)
	{
		StringBuilder resourceName = new StringBuilder();

		resourceName.append(RESOURCE_PREFIX);
		resourceName.append(scriptName);

		return resourceName.toString();
	}
	
	/**
	 * Returns one string whose entries are joined by File.pathSeparator, ":" on Unix and ";" on
	 * Windows. Entries are not checked for existence, and the JVM skips missing ones. Order sets
	 * lookup precedence, so the two patch jars listed first shadow classes of the same name in
	 * weblogic.jar.
	 */
	private String getClassPath(File mwHome, File weblogicHome, File oracleCommon)
	{
		String classpath = mwHome.getAbsolutePath() + File.separator + "patch_wls1036" + File.separator + "profiles" + File.separator + "default" + File.separator + "sys_manifest_classpath" + File.separator + "weblogic_patch.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "patch_ocp371" + File.separator + "profiles" + File.separator + "default" + File.separator + "sys_manifest_classpath" + File.separator + "weblogic_patch.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "jdk6" + File.separator + "lib" + File.separator + "tools.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + File.separator + "server" + File.separator + "lib" + File.separator + "weblogic_sp.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + "server" + File.separator + "lib" + File.separator + "weblogic.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "modules" + File.separator + "features" + File.separator + "weblogic.server.modules_10.3.6.0.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + "server" + File.separator + "lib" + File.separator + "webservices.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "modules" + File.separator + "org.apache.ant_1.7.1" + File.separator + "lib" + File.separator + "ant-all.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "modules" + File.separator + "net.sf.antcontrib_1.1.0.0_1-0b2" + File.separator + "lib" + File.separator + "ant-contrib.jar" + File.pathSeparator + this.oracleHome.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "lib" + File.separator + "webcenter-admin-commands.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "bi" + File.separator + "analytics-collector" + File.separator + "archives" + File.separator + "applications" + File.separator + "analytics-collector-jee.jar" + File.pathSeparator + this.oracleHome.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "lib" + File.separator + "webcenter-admin-commands.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "modules" + File.separator + "oracle.jrf_11.1.1" + File.separator + "jrf-wlstman.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "lib" + File.separator + "adf-share-mbeans-wlst.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "oracle_common" + File.separator + "common" + File.separator + "wlst" + File.separator + "lib" + File.separator + "adfscripting.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "lib" + File.separator + "mdswlst.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "auditwlst.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "igfwlsthelp.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "jps-wls-trustprovider.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "jps-wlst.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "jrf-wlst.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "oamAuthnProvider.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "oamap_help.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "ossoiap.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "ossoiap_help.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "ovdwlsthelp.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "sslconfigwlst.jar" + File.pathSeparator + oracleCommon.getAbsolutePath() + File.separator + "common" + File.separator + "wlst" + File.separator + "resources" + File.separator + "wsm-wlst.jar" + File.pathSeparator + mwHome.getAbsolutePath() + File.separator + "utils" + File.separator + "config" + File.separator + "10.3" + File.separator + "config-launch.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + File.separator + "common" + File.separator + "derby" + File.separator + "lib" + File.separator + "derbynet.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + File.separator + "common" + File.separator + "derby" + File.separator + "lib" + File.separator + "derbyclient.jar" + File.pathSeparator + weblogicHome.getAbsolutePath() + File.separator + File.separator + "common" + File.separator + "derby" + File.separator + "lib" + File.separator + "derbytools.jar";

		return classpath;
	}
}
