/*
 * Resolves and inspects slash-separated paths for the SFTP code. Relative paths are passed to
 * PathSystem.resolve against a working directory. Absolute paths are returned unchanged, and an
 * empty result becomes the root separator.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.vfs.PathSystem;

public class PathTools {

    public static final String FILE_SEPARATOR = "/";
    private static final String PARRENT_PATH = "..";
    private static final String CURRENT_PATH = ".";
    
    public static String resolve(String workingDir, String path) {
        // A relative path such as "docs" is joined to workingDir by PathSystem. An absolute one
        // such as "/etc" skips it.
        String fullPath = isAbsolute(path) ? path : PathSystem.resolve(workingDir, path);
        return (fullPath.length() > 0) ? fullPath : FILE_SEPARATOR;
    }

    public static String getName(String path) {
        return PathSystem.getName(path);
    }

    private static String removePrefix(String path, String prefix) {
        String remaining = path.substring(prefix.length());

        if (remaining.startsWith(FILE_SEPARATOR)) {
            remaining = remaining.substring(FILE_SEPARATOR.length());
        }

        return remaining;
    }

    private static String addPath(String current, String path) {
        String toAppend = current;

        if (!current.endsWith(FILE_SEPARATOR)) {
            toAppend = new StringBuffer().append(toAppend).append(FILE_SEPARATOR).toString();
        }

        return new StringBuffer().append(toAppend).append(path).toString();
    }

    /**
     * Absolute means one of these: a leading "/", a drive form such as "C:", a leading double
     * backslash, or ":/" anywhere. In every case the path must not start with "." or "..".
     */
    private static boolean isAbsolute(String path) {
        boolean startsWithSeparator = path.startsWith(FILE_SEPARATOR);
        boolean isDrive = (path.length() > 1) && Character.isLetter(path.charAt(0)) && (path.charAt(1) == ':');
        boolean isUNCPath = path.startsWith("\\\\");
        boolean isVFS = path.indexOf(":/") >= 0;

        boolean startsWithParent = path.startsWith(PARRENT_PATH);
        // This check makes "./a:/b" relative even though it contains ":/".
        boolean startsWithCurrent = path.startsWith(CURRENT_PATH);

        return (startsWithSeparator || isDrive || isUNCPath || isVFS) && !startsWithParent && !startsWithCurrent;
    }
}
