package oracle.bi.migration.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathUtils {
	
	
	/**
	 * Breaks up the filename and returns the file name components as a list of {@link String}s. The list is ordered from the first path component (the left-most, i.e. root) to the last path component, i.e. the child portion the user is probably interested in.
	 * 
	 * @param parent The filename to break up.
	 * @return The breakup of the filename into its components.
	 */
	public static List<String> breakupFilename(File parent) {
		// Walks getParentFile up to the top, then reverses. Components are compared purely by
		// name, with no canonicalisation, so "a/../b" differs from "b" and relative and absolute
		// forms never match.
		List<String> result = new ArrayList<String>();

		while (parent != null) {
			result.add(parent.getName());

			parent = parent.getParentFile();
		}
		Collections.reverse(result);
		return result;
	}
	
	/**
	 * Takes two files and checks whether the second one is a child of the first one.<br/>
	 * The child is considered to be a child of the parent if it is deeper in the directory structure than the parent and if all consecutive components of the parent match those of the child.
	 * 
	 * In other words, if file 'child' is inside directory 'parent' then this method returns <code>true</code>.
	 * 
	 * @param parent The main directory.
	 * @param child The file to check whether it is inside the parent directory.
	 * @return <code>true </code>if the the parent component of the child matches the parent.
	 */
	public static boolean isPathChildOf(File parent, File child) {
		List<String> parentAsList = breakupFilename(parent);
		List<String> childAsList = breakupFilename(child);
		// A path with as many components as parent, including parent itself, is not its child.
		if (childAsList.size() <= parentAsList.size()) {
			return false;
		}
		for (int i = 0; i < parentAsList.size(); i++) {
			if (!parentAsList.get(i).equals(childAsList.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	

	/**
	 * Returns the child component within the parent, suitable for grafting inside another path.<br/>
	 * 
	 * The leading path components that the child shares with the parent are skipped and the remaining components of the child are returned.<br/>
	 * This is similar to {@link #isPathChildOf(File, File)} but returns the component within the parent.
	 * 
	 * Unlike {@link #isPathChildOf(File, File)} the child and parent can be the same, in which case the result is empty.
	 * 
	 * @param parent The main directory.
	 * @param child The file inside the parent directory.
	 * @return The list of path components of the child after the components it shares with the parent.
	 */
	public static List<String> getPathWithinParent(File parent, File child) {
		List<String> parentAsList = breakupFilename(parent);
		List<String> childAsList = breakupFilename(child);
		int matches = 0;
		// Stops at the first differing component. Everything after it is returned, so for parent
		// /a/b and child /a/c/d the result is [c, d].
		while (matches < parentAsList.size() && parentAsList.get(matches).equals(childAsList.get(matches))) {
			matches++;
		}
		List<String> result = new ArrayList<String>();
		while (matches < childAsList.size()) {
			result.add(childAsList.get(matches));
			matches++;
		}
		return result;
	}
	
	

	/**
	 * Checks that the path lies inside the first file and then replaces that common prefix with the second file, keeping the remainder of the path.<br/>
	 * A concrete example:
	 * 
	 * <pre>
	 * {@link PathUtils}.{@link #swapPrefix(File, File, File) swapPrefix(new File(&quot;/src&quot;), new File(&quot;/dest&quot;), new File(&quot;/src/a&quot;)) = new File(&quot;/dest/a&quot;)
	 * </pre>
	 * 
	 * @param from
	 *            The prefix that path must lie inside.
	 * @param to
	 *            The prefix to replace the common prefix in path with.
	 * @param path
	 *            The file whose prefix is replaced.
	 * @return The path with its prefix swapped.
	 */
	public static File swapPrefix(File from, File to, File path) {
		List<String> fromList = breakupFilename(from);
		List<String> pathList = breakupFilename(path);

		if (!isPathChildOf(from, path)) {
			throw new IllegalArgumentException("'" + path + "' is not inside '" + from + "'");
		}
		// Starts from to's components and appends path's components beyond from's length: from
		// /src, to /dest, path /src/x/y gives /dest/x/y.
		List<String> result = breakupFilename(to);

		for (int i = 0; i < pathList.size(); i++) {
			if (i < fromList.size()) {
				if (!pathList.get(i).equals(fromList.get(i))) {
					throw new IllegalArgumentException();
				}
			} else {
				result.add(pathList.get(i));
			}
		}

		return joinFilename(result);
	}

	/**
	 * Converts a list of strings into a nested {@link File}.<br/>
	 * Essentially it performs the reverse of {@link #breakupFilename(File)}.
	 * 
	 * @param list
	 *            The strings that will componentize a {@link File}. It is assumed that the list starts with the left-most path component without a parent, followed by its child and so forth.
	 * @return The resulting file.
	 */
	public static File joinFilename(List<String> list) {
		// Requires a non-empty list; get(0) on an empty list throws IndexOutOfBoundsException. The
		// first element is used as a whole path, so it may carry the root.
		File result = new File(list.get(0));
		for (int i = 1; i < list.size(); i++) {
			result = new File(result, list.get(i));
		}
		return result;
	}

	/**
	 * Appends each component below parent; an empty list returns parent itself. Combined with
	 * getPathWithinParent this regrafts a child from one parent onto another.
	 */
	public static File getChild(File parent, List<String> pathWithinParent) {
		File result = parent;

		for (String s : pathWithinParent) {
			result = new File(result, s);
		}

		return result;
	}

}
