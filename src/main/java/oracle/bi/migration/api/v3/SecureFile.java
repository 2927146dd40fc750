package oracle.bi.migration.api.v3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * To be used with migration content the client of this class may choose to
 * delete the underlying file via the underlying file object, idempotent or not
 */
public interface SecureFile {

	/**
	 * The human readable label for this filereference;
	 * @return the label for this file
	 */
	String getLabel();

	/**
	 * gets an output stream for writing to this file
	 * note that this may throw an exception if its opened
	 * multiple times, so only do this once.
	 * @return the outputstream
	 */
	public OutputStream getOutputStream();

	/**
	 * gets an input stream for reading from this file
	 * note that this may throw an exception if its opened
	 * multiple times, so only do this once.
	 * @return the inputstream
	 */
	public InputStream getInputStream() throws FileNotFoundException;

	/**
	 * returns the underlying file for archiving reasons.
	 * @return the file.
	 */
	public File getUnderlyingFile();

	/**
	 * Gets the length of this file.
	 * @return the number of bytes in this file.
	 */
	long length() ;
}
