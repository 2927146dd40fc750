package oracle.bi.migration.util;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemporaryFileUtils {

	
	
	/**
	 * Finds a numbered filename modification that does not exist. I.e. inserts a modifying string between the rest of the filename and any file extension (if present), see {@link #insertIntoFileName(File, String)}. If the modified filename already exists, then a dash and a number, beginning with 1 and counting upwards, is appended to the modifier until an unused filename is found.<br/>
	 * So, if you pass in a file called 'file.txt' and a modifier of 'tmp' then the filenames would be checked in the following order until an unused filename was found, which would be returned:
	 * 
	 * <pre>
	 * file.tmp.txt
	 * file.tmp-1.txt
	 * file.tmp-2.txt
	 * file.tmp-3.txt
	 * ....
	 * </pre>
	 * 
	 * @param fileOperations The file operations to use to check whether individual files exist.
	 * @param file The filename to construct a file name not yet used from.
	 * @param modifier The string to insert between the filename and any extension.
	 * @return The first modified filename that does not exist.
	 * @throws IOException If checking whether a file exists fails.
	 */
	public static File insertNumberedFilenameModifiedToGetNonExistentFile(FileOperations fileOperations, File file, String modifier) throws IOException {
		// Probes without bound until fileExists returns false. The name is only checked, not
		// created, so another writer may take it before the caller uses it.
		for (int i = 0; true; i++) {
			String numberedModifier;
			if (i == 0) {
				numberedModifier = modifier;
			} else {
				numberedModifier = modifier + "-" + i;
			}
			File result = insertIntoFileName(file, numberedModifier);
			if (!fileOperations.fileExists(result)) {
				// We've found a non-existent filename, so that's our result
				return result;
			}
		}
	}
	
	
	
	/**
	 * The greedy first group splits at the last dot: "a.tar.gz" gives "a.tar" and "gz". ".bashrc"
	 * matches with an empty left part, giving ".extra.bashrc"; a name without dots doesn't match.
	 */
	private static final Pattern suffixPattern = Pattern.compile("(.*)\\.([^.]*)");
	
	
	/**
	 * Inserts a string into a filename. If the filename has any extension, this method inserts the text between the filename and the extension, separated by dots. Otherwise the string is appended to the filename, separated by a dot.
	 * Essentially this inserts a modification string before the (optional) file extension. 
	 * <pre>
	 * myfile.csv -> myfile.extramod.csv
	 * myfile -> myfile.extramod
	 * </pre>
	 * 
	 * @param file The file to insert the modification string into.
	 * @param extra The chars to insert into the filename. This string can be any valid string to represent in a filename, including, for example, dots.
	 * @return A copy of File with the modification string inserted.
	 */
	public static File insertIntoFileName(File file, String extra) {
		// A bare name has a null parent, which File(File, String) treats as no parent, so the
		// result stays relative.
		File parent = file.getParentFile();
		String name = file.getName();
		Matcher matcher = suffixPattern.matcher(name);
		if (!matcher.matches()) {
			// With no dot, the modifier follows a new dot: "myfile" with "tmp" gives "myfile.tmp".
			return new File(parent, name + "." + extra);
		}
		String left = matcher.group(1);
		String right = matcher.group(2);
		return new File(parent, left + "." + extra + "." + right);
	}
}
