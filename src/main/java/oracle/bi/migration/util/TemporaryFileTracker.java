package oracle.bi.migration.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.migration.PropertyBasedConfigAccess;

/**
 * Tracks temporary files and directories and provides a means to mass-delete all the tracked ones.
 */
public class TemporaryFileTracker {
	
	
	
	/**
	 * The files that are being tracked.
	 */
	private final Set<File> trackedFiles = new HashSet<File>();
	
	
	
	/**
	 * The tracked directories.
	 */
	private final Set<File> trackedDirectories = new HashSet<File>();
	
	
	
	/**
	 * The directory in the filesystem to place the temporary files in. 
	 */
	private File tmpDir;
	
	
	
	public TemporaryFileTracker() {
		this(new File(System.getProperty("java.io.tmpdir")));
	}
	
	
	
	public TemporaryFileTracker(File tmpDir) {
		this.tmpDir = tmpDir;
	}



	/**
	 * Sets the directory to place the temporary files and directories in. Note that this only has an effect on files and directories created after the call to this method.
	 * @param tmpDir The directory to place the temporary files and directories in.
	 */
	public void setTempDir(File tmpDir) {
		this.tmpDir = tmpDir;
	}
	
	/**
	 * Files are processed before directories. Paths that no longer exist or have changed type are
	 * skipped and stay tracked. Failures don't stop the loop.
	 */
	public void deleteAllTracked() {
		Set<File> deletedFiles = new HashSet<File>();
		Set<File> deletedDirectories = new HashSet<File>();
		IOException error = null;
		try {
			for (File trackedFile : trackedFiles) {
				if (trackedFile.exists() && trackedFile.isFile()) {
					try {
						// When cleanup is not required, nothing is deleted, but the entry is still
						// untracked as if it were.
						if (PropertyBasedConfigAccess.getTempfileCleanupRequired()) {
							FileUtils.deleteFile(trackedFile);
						}
						deletedFiles.add(trackedFile);
					} catch (IOException e) {
						if (error == null) {
							error = e;
						}
					}
				}
			}
			for (File trackedDirectory : trackedDirectories) {
				if (trackedDirectory.exists() && trackedDirectory.isDirectory()) {
					try {
						if (PropertyBasedConfigAccess.getTempfileCleanupRequired()) {
							FileUtils.recursivelyDeleteDirectory(trackedDirectory);
						}
						deletedDirectories.add(trackedDirectory);
					} catch (IOException e) {
						if (error == null) {
							error = e;
						}
					}
				}
			}
		} finally {
			// Untracking happens after the loops because removing from a set during for-each
			// iteration throws ConcurrentModificationException; doing it in finally keeps the sets
			// accurate even if a loop throws.
			for (File deletedFile : deletedFiles) {
				trackedFiles.remove(deletedFile);
			}
			for (File deletedDirectory : deletedDirectories) {
				trackedDirectories.remove(deletedDirectory);
			}
		}
	}
	
	
	
	public void trackFile(File file) throws FileNotFoundException {
		// A path not yet created may be tracked; only an existing path of the wrong type is
		// rejected.
		if (file.exists() && !file.isFile()) {
			throw new FileNotFoundException("Not a file: " + file);
		}
		trackedFiles.add(file);
	}
	
	
	
	public void trackDirectory(File directory) throws FileNotFoundException {
		if (directory.exists() && !directory.isDirectory()) {
			throw new FileNotFoundException("Not a directory: " + directory);
		}
		trackedDirectories.add(directory);
	}



	public File createTemporaryDirectory(String prefix) throws IOException {
		// Name is prefix plus a random number; each call creates a new directory, owner-only on POSIX
		// file systems, and tracks it.
		FileUtils.mkdirs(tmpDir);
		File file = Files.createTempDirectory(tmpDir.toPath(), prefix).toFile();
		trackDirectory(file);
		return file;
	}
}
