package oracle.bi.migration.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.file.Files;

public class FileUtils {
	
	
	/**
	 * 16 KiB; used for both the byte and the char buffers.
	 */
	private static final int BUFFER_SIZE = 16384;
	
	
	public static void copyFileContentToStream(File sourceFile, OutputStream outputStream) throws IOException {
		InputStream fileInputStream = new FileInputStream(sourceFile);
		try {
			copyStreamContentToStream(fileInputStream, outputStream);
		} finally {
			fileInputStream.close();
		}
	}



	public static void copyStreamContentToFile(InputStream inputStream, File targetFile) throws IOException {
		// Creates missing parent directories first; a bare file name has no parent and resolves
		// against the working directory.
		if (targetFile.getParent() != null && !targetFile.getParentFile().exists()) {
			mkdirs(targetFile.getParentFile());
		}
		OutputStream outputStream = new FileOutputStream(targetFile);
		try {
			copyStreamContentToStream(inputStream, outputStream);
		} finally {
			outputStream.close();
		}
	}
	
	
	
	/**
	 * Copies until end of stream. Neither stream is flushed or closed here; the caller owns both.
	 */
	public static void copyStreamContentToStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, read);
		}
	}
	

	/**
	 * Recursively deletes the files and directories in the passed directory path. The directory itself is deleted, as well as any files and directories within that directory. If something fails to delete this method continues to delete all it can and then throws an exception.
	 * 
	 * @param directory
	 *            The directory to delete all members of recursively, including the directory itself.
	 * @throws IOException If anything could not be deleted.
	 */
	public static void recursivelyDeleteDirectory(File directory) throws IOException {
		if (!doRecursivelyDeleteDirectory(directory)) {
			throw new IOException("Could not recursively delete directory: " + directory);
		}
	}
	
	
	
	/**
	 * Keeps going after a failure so as much as possible is removed, then reports false. A path
	 * that doesn't exist counts as success.
	 */
	private static boolean doRecursivelyDeleteDirectory(File file) {
		if (!file.exists()) {
			return true;
		}
		boolean result = true;
		// Members go first because a non-empty directory can't be deleted.
		if (file.isDirectory()) {
			// An unreadable directory lists as null: its members can't be deleted, which is a failure.
			File[] members = file.listFiles();
			result = (members != null);
			for (File member : result ? members : new File[0]) {
				result &= doRecursivelyDeleteDirectory(member);
			}
		}
		// delete() is the left operand so it is always attempted, even after a member failed;
		// swapping the operands would short-circuit it.
		return file.delete() && result;
	}
	
	

	public static void copyFileTo(File sourceFile, File targetFile) throws IOException {
		if (targetFile.getParent() != null && !targetFile.getParentFile().exists()) {
			mkdirs(targetFile.getParentFile());
		}
		OutputStream outputStream = new FileOutputStream(targetFile);
		try {
			copyFileContentToStream(sourceFile, outputStream);
		} finally {
			outputStream.close();
		}
	}



	/**
	 * Succeeds if the directory already exists; fails if a non-directory occupies the path.
	 */
	public static void mkdirs(File file) throws IOException {
		if (file.exists()) {
			if (!file.isDirectory()) {
				throw new IOException("Couldn't create directory because file in path: " + file);
			}
		} else {
			if (!file.mkdirs()) {
				throw new IOException("Couldn't create directory: " + file);
			}
		}
	}



	public static File createTempDirectory(String prefix) throws IOException {
		// Name is prefix plus a random number; each call creates a new directory, owner-only on POSIX
		// file systems, and never returns one that already existed.
		return Files.createTempDirectory(new File(System.getProperty("java.io.tmpdir")).toPath(), prefix).toFile();
	}



	public static void deleteFile(File file) throws IOException {
		if (!file.delete()) {
			throw new IOException("Could not delete file: " + file);
		}
	}
	
	
	
	public static void echoToFile(String outputString, File targetFile) throws IOException {
		OutputStream outputStream = new FileOutputStream(targetFile);
		try {
			echoToStream(outputString, outputStream);
		} finally {
			outputStream.close();
		}
	}
	
	
	
	public static void echoToStream(String outputString, OutputStream outputStream) throws IOException {
		// Closing the PrintWriter also closes the passed stream, unlike the other stream helpers.
		// Characters are encoded with the platform default charset. The PrintWriter keeps write
		// errors to itself, so they are asked for after closing.
		PrintWriter printWriter = new PrintWriter(outputStream);
		printWriter.print(outputString);
		printWriter.close();
		if (printWriter.checkError()) {
			throw new IOException("Could not write to stream");
		}
	}



	public static String readSmallFileAsString(File file) throws IOException {
		InputStream inputStream = new FileInputStream(file);
		try {
			return readSmallFileAsString(inputStream);
		} finally {
			inputStream.close();
		}
	}



	public static String readSmallFileAsString(InputStream inputStream) throws IOException {
		StringBuilder result = new StringBuilder();
		// The wrapper stops reader.close() from closing the caller's stream, which the caller
		// still owns. Bytes are decoded with the platform default charset.
		Reader reader = new InputStreamReader(new NonClosingInputStream(inputStream));
		try {
			char[] buffer = new char[BUFFER_SIZE];
			int read;
			while (-1 != (read = reader.read(buffer))) {
				result.append(buffer, 0, read);
			}
		} finally {
			reader.close();
		}
		return result.toString();
	}
}
