/*
 * Abstracts file checks and changes, so code such as TemporaryFileUtils can take
 * DefaultFileOperations or another implementation.
 */
package oracle.bi.migration.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileOperations {
	
	boolean fileExists(File file) throws IOException;
	
	void copyFile(File from, File to) throws IOException;
	
	void moveFile(File from, File to) throws IOException;
	
	void deleteFile(File file) throws IOException;
	
	List<File> listDirectory(File file);
	
	boolean isDirectory(File file);
}
