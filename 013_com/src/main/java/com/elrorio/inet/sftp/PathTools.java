/*
 * String helpers for slash-separated remote paths: resolve joins a relative path onto a base, and
 * getName takes the last segment.
 */
package com.elrorio.inet.sftp;

public class PathTools {

    public static final String FILE_SEPARATOR = "/";

    private static final String PARRENT_PATH = "..";
    private static final String CURRENT_PATH = ".";

    public static String resolve(String base, String path) {
        return isAbsolute(path) ? path : addPath(base, path);
    }

    public static String getName(String path) {
        int index = path.lastIndexOf(FILE_SEPARATOR);
        // "/a/b" gives "b", but "/a/" ends with the separator, so the whole input comes back, as
        // does a path with no separator.
        return index >= 0 && path.length() > index + 1 ? path.substring(index + 1) : path;
    }

    private static boolean isAbsolute(String path) {
        boolean isUnixDir = path.startsWith(FILE_SEPARATOR);
        boolean isWinDir = path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
        boolean isUNC = path.startsWith("\\\\");
        boolean isStrange = path.indexOf(":/") >= 0;
        boolean isParent = path.startsWith(PARRENT_PATH);
        boolean isCurrent = path.startsWith(CURRENT_PATH);
        // Paths starting with "." or "..", including ".hidden" names, always count as relative; an
        // empty path is relative too, so resolve("/x", "") gives "/x/".
        return (isUnixDir || isWinDir || isUNC || isStrange) && !isParent && !isCurrent;
    }

    private static String removePrefix(String path, String prefix) {
        path = path.substring(prefix.length());
        if (path.startsWith(FILE_SEPARATOR)) {
            path = path.substring(FILE_SEPARATOR.length());
        }
        return path;
    }

    /**
     * Adds a separator only when base lacks one, so "/home" and "/home/" both join "a" as
     * "/home/a".
     */
    private static String addPath(String base, String relative) {
        if (!base.endsWith(FILE_SEPARATOR)) {
            base += FILE_SEPARATOR;
        }
        return base + relative;
    }
}
