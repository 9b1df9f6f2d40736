package com.elrorio.inet;

/**
 * Provides basic functions for path resolution and validation. Be aware that
 * implementations can use different path delimiters.
 * 
 */
public interface PathResolver {

	/**
	 * Returns a base path that all other paths start from.
	 */
	String getBasePath();

	/**
	 * Checks if the passed path should be treated as empty.
	 */
	boolean isEmptyPath(String path);

	/**
	 * Returns a path name representing the current directory.
	 */
	String getCurrentName();

	/**
	 * Checks if the passed path is equal to the name representing the current
	 * directory.
	 */
	boolean isCurrentName(String str);

	/**
	 * Returns a path name representing the parent of current directory.
	 */
	String getParentName();

	/**
	 * Checks if the passed path is equal to the name representing the parent of
	 * current directory.
	 */
	boolean isParentName(String str);

	/**
	 * Returns the path separator.
	 */
	String getSeparator();

	/**
	 * Checks if the passed path is a valid name, that is, whether it does not
	 * contain any separators within it.
	 */
	boolean isValidName(String str);

	/**
	 * Checks if the passed path is valid.
	 */
	boolean isValidPath(String path);

	/**
	 * Combines the <code>name</code> and <code>path</code> paths into one,
	 * taking into account any relative path names.
	 * 
	 * @param path
	 *            Absolute or relative path.
	 * @param name
	 *            Absolute or relative path.
	 * @throws InetSimpleException
	 *             If any of input paths is invalid.
	 */
	String resolve(String path, String name) throws InetSimpleException;

	/**
	 * Resolves the <code>path</code> to an absolute path, that is, it is
	 * combined with {@link #getBasePath()}.
	 * 
	 * @param path
	 *            Absolute or relative path.
	 * @throws InetSimpleException
	 *             If passed field is invalid.
	 */
	String toAbsolutePath(String path) throws InetSimpleException;

	/**
	 * Returns a file name portion of a path.
	 * 
	 * @param path
	 *            Absolute or relative path.
	 * @return Resolved file name.
	 * @throws InetSimpleException
	 *             If the resource is invalid.
	 */
	String getFileName(String path) throws InetSimpleException;

	/**
	 * Resolves the parent of the given <code>path</code>.
	 * 
	 * @param path
	 *            Absolute or relative path.
	 * @return Resolved path name.
	 * @throws InetSimpleException
	 *             If the path is invalid.
	 */
	String resolveParent(String path) throws InetSimpleException;

	/**
	 * Tests whether this path starts with the given prefix.
	 * 
	 * @param prefix
	 *            Absolute or relative path.
	 * @param path
	 *            Absolute or relative path.
	 * @return True if <code>path</code> is within <code>prefix</code> scope.
	 * @throws InetSimpleException
	 *             If path or prefix are invalid.
	 */
	boolean isWithin(String prefix, String path) throws InetSimpleException;

}
