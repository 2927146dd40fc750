package oracle.bi.migration.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

/**
 * Finds JAR files on the system class path, with a cached lookup for the one holding the migration
 * manifest.
 */
public class ClasspathSearcher {

	
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathSearcher.class);


	
	
	/**
	 * The flag is kept apart from the cached file because null is a valid result; without it, a
	 * failed search would repeat on every call.
	 */
	private static boolean selfExtractingMigrationBundleCheckDone;
	private static File selfExtractingMigrationBundle;

	
	
	public interface Predicate<T> {
		boolean isMatch(T value);
	}
	
	
	
	/**
	 * Searches the current classpath for a JAR file matching the predicate. The classpath entries are checked from the last to the first.
	 * 
	 * @param matcher
	 *            The matching predicate used to match JAR files. The search stops at the first entry the predicate matches.
	 * @return The first matching JAR, checking the classpath from its end. <code>null</code> if no JAR matches.
	 */
	public static File findMatchingJarFileOnClasspath(Predicate<File> matcher) {
		// The entries of the java.class.path system property, since from Java 9 on the system
		// class loader is no URLClassLoader.
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		
		// Iterates from the last entry, so a later matching entry wins over an earlier one.
		for (int i = entries.length - 1; 0 <= i; i--) {
			// Entries that don't exist are skipped without asking the predicate.
			File file = new File(entries[i]);
			if (file.exists() && matcher.isMatch(file)) {
				return file;
			}
		}

		return null;
	}
	
	
	
	/**
	 * Finds a JAR on the classpath that has the self-extracting migration bundle manifest, using {@link #findMatchingJarFileOnClasspath(Predicate)}. The result is cached, so that the expensive check is only performed once during the runtime, even if this method is called multiple times.
	 * 
	 * @return The JAR file that contains the self-extracting migration bundle manifest. <code>null</code> if no JAR file contains the manifest.
	 */
	public static File findSelfExtractingMigrationToolJarOnClasspath() {
		if (!selfExtractingMigrationBundleCheckDone) {
			selfExtractingMigrationBundle = uncachedFindSelfExtractingMigrationToolJarOnClasspath();
			selfExtractingMigrationBundleCheckDone = true;
		}
		
		return selfExtractingMigrationBundle;
	}
	
	
	
	
	private static File uncachedFindSelfExtractingMigrationToolJarOnClasspath() {
		return findMatchingJarFileOnClasspath(new Predicate<File>() {
			@Override
			public boolean isMatch(File value) {
				try {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Checking JAR for migration manifest: " + value); 
					}
					JarInputStream stream = ZipUtils.openJar(value);
					try {
						JarEntry entry;
						while (null != (entry = stream.getNextJarEntry())) {
							if (LOGGER.isLoggable(Level.FINEST)) {
								LOGGER.log(Level.FINEST, "Checking JAR entry for migration manifest: " + entry.getName()); 
							}
							// The presence of this entry name alone marks the JAR; its content is
							// not read.
							if (entry.getName().equals("PluginToDataFileMapping.txt")) {
								if (LOGGER.isLoggable(Level.INFO)) {
									LOGGER.log(Level.INFO, "Found migration manifest on classpath in JAR: " + value); 
								}
								return true;
							}
						}
						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.log(Level.FINER, "Didn't find migration manifest on classpath in JAR: " + value); 
						}
						return false;
					} finally {
						stream.close();
					}
				} catch (IOException e) {
					// An entry that can't be opened or read as a JAR, such as a class directory,
					// counts as no match instead of ending the search.
					return false;
				}
			}
		});
	}
}
