package com.elrorio.inet.vfs;

/**
 * Represents the rules for using separators and symbolic names
 * with virtual paths.
 */
public interface PathOperations {
    String getEmpty();

    /**
     * Checks if a path is the root path.
     *
     * @return is the path root path?
     */
    boolean isRootPath(String path);

    /**
     * Retrieves the current directory.
     *
     * @return the current directory.
     */
    String getCurrentDirectory();

    /**
     * Checks if a path is the current path.
     *
     * @return is the path current path?
     */
    boolean isCurrentDirectory(String part);

    /**
     * Retrieves the parent directory.
     *
     * @return the parent directory.
     */
    String getParentDirectory();

    /**
     * Checks if a path is the parent path.
     *
     * @return is the path parent path?
     */
    boolean isParentDirectory(String part);

    /**
     * Retrieves the separator.
     *
     * @return the separator.
     */
    String getSeparator();

    /**
     * Does the name specified represent a valid path name?
     *
     * @param path
     * @return is the path name valid?
     */
    boolean isValidName(String path);

    boolean startsWithSeparator(String path);

    String concat(String parent, String leaf) throws InvalidPathException;

    /**
     * Gets the parent path for the path specified.
     *
     * @param path
     * @return the parent path.
     */
    String getParent(String path) throws InvalidPathException;

    /**
     * Gets the leaf name of a path.
     *
     * @param path
     * @return the leaf.
     */
    String getName(String path) throws InvalidPathException;

    /**
     * Simplifies the path specified.
     *
     * @param path
     * @return normalized path.
     */
    String normalize(String path) throws InvalidPathException;

    /**
     * Is the path specified a subpath of the other path?
     *
     * @param path
     * @param subPath
     * @return is the path subPath of path?
     */
    boolean isSubPath(String path, String subPath) throws InvalidPathException;
}
