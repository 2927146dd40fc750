package oracle.bi.migration.util;

import java.io.File;

/**
 * Static checks that throw IllegalArgumentException naming the offending argument, so bad input
 * fails at the call boundary rather than deeper in.
 */
public class ArgumentPrecondition {
	
	
	
	/**
	 * Asserts that the passed parameter is not null. 
	 * 
	 * @param valueToCheck The value that must not be null.
	 * @param nameToReport The name of the value used in error messages.
	 * @throws IllegalArgumentException If the passed paramter is null.
	 */
	public static void assertNotNull(Object valueToCheck, String nameToReport) {
		if (valueToCheck == null) {
			throw new IllegalArgumentException(nameToReport + " must not be null");
		}
	}

	/**
	 * Asserts that the passed parameter is null. 
	 * 
	 * @param valueToCheck The value that must be null.
	 * @param nameToReport The name of the value used in error messages.
	 * @throws IllegalArgumentException If the passed paramter is non-null.
	 */
	public static void assertNull(Object valueToCheck, String nameToReport) {
		if (valueToCheck != null) {
			throw new IllegalArgumentException(nameToReport + " must be null");
		}
	}
	
	/**
	 * Null is rejected first, so the exists() check never runs on a null file.
	 */
	public static void assertFileExists(File file, String nameToReport) {
		assertNotNull(file, nameToReport);
		if (!file.exists()) {
			throw new IllegalArgumentException(nameToReport + " must point to an existent file system object: " + file);
		} 
	}

	/**
	 * A missing path fails with the existence message before the directory check runs.
	 */
	public static void assertDirectoryExists(File directory, String nameToReport) {
		assertFileExists(directory, nameToReport);
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(nameToReport + " must point to an existent directory: " + directory);
		}
	}

	public static void assertRegularFileExists(File file, String nameToReport) {
		assertFileExists(file, nameToReport);
		if (!file.isFile()) {
			throw new IllegalArgumentException(nameToReport + " must point to an existent directory: " + file);
		}
	}
}
