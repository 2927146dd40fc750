/*
 * Provides one shared FileOperations instance that works directly on the local file system through
 * java.io.File and FileUtils. Copy, move and delete are logged before they run and again after
 * they succeed.
 */
package oracle.bi.migration.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

public class DefaultFileOperations {
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultFileOperations.class);
	
	public static final FileOperations DEFAULT_FILE_OPERATIONS = new FileOperations() {
		
		@Override
		public boolean fileExists(File file) {
			return file.exists();
		}
		
		@Override
		public void copyFile(File from, File to) throws IOException {
			LOGGER.info("Copying file from '" + from + "' to '" + to + "'");
			// FileUtils.copyFileTo creates any missing parent directories of the target first.
			FileUtils.copyFileTo(from, to);
			LOGGER.fine("Copied file from '" + from + "' to '" + to + "'");
		}
		
		@Override
		public void moveFile(File from, File to) throws IOException {
			LOGGER.info("Moving file from '" + from + "' to '" + to + "'");
			// renameTo signals failure only by returning false, so that is turned into an
			// IOException here. Whether a move works across file systems depends on the platform.
			if (!from.renameTo(to)) {
				throw new IOException("Faled to move file from '" + from + "' to '" + to + "'");
			}
			LOGGER.fine("Moved file from '" + from + "' to '" + to + "'");
		}
		
		@Override
		public void deleteFile(File file) throws IOException {
			LOGGER.info("Deleting file '" + file + "'");
			FileUtils.deleteFile(file);
			LOGGER.info("Deleted file '" + file + "'");
		}
		
		@Override
		public List<File> listDirectory(File file) {
			// listFiles returns null when the path is not a directory or cannot be read, and that
			// case gives an empty list. Either way the returned list is unmodifiable.
			File[] files = file.listFiles();
			if (files == null) {
				return Collections.emptyList();
			} else {
				return Collections.unmodifiableList(Arrays.asList(files));
			}
		}
		
		@Override
		public boolean isDirectory(File file) {
			return file.isDirectory();
		}
	};
}
