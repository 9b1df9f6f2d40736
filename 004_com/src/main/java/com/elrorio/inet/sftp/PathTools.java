package com.elrorio.inet.sftp;

/**
 * Path tools
 */
public class PathTools {

    /**
     * Path separator
     */
    public static final String FILE_SEPARATOR = "/";
    /**
     * Parent path
     */
    public static final String PARENT_PATH = xor(unicode(""));
    /**
     * Current path
     */
    public static final String CURRENT_PATH = ".";
    private static final String[] pathTokens = new String[] {
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode(""))
    };

    /**
     * Resolves file/directory path against base absolute path
     *
     * @param baseAbsolutePath      base absolute path
     * @param fileDirectoryPath path to resolve
     * @return resolved path
     */
    public static String resolve(String baseAbsolutePath, String fileDirectoryPath) {
        if (isAbsolute(fileDirectoryPath)) {
            return fileDirectoryPath;
        } else {
            // Strip a two-character prefix unless the path is exactly the parent or current path
            if (!PARENT_PATH.equals(fileDirectoryPath) && !CURRENT_PATH.equals(fileDirectoryPath) && fileDirectoryPath.startsWith(pathTokens[2]))
                fileDirectoryPath = fileDirectoryPath.substring(2);
            return joinPaths(baseAbsolutePath, fileDirectoryPath);
        }
    }

    /**
     * Get the name of specified path
     *
     * @param path path
     * @return name of path
     */
    public static String nameOf(String path) {
        int i = path.lastIndexOf(FILE_SEPARATOR);
        return i < 0 || path.length() <= i + 1 ? path : path.substring(i + 1);
    }

    private static boolean isAbsolute(String fileDirectoryName) {
        boolean isUnix = fileDirectoryName.startsWith(FILE_SEPARATOR);
        boolean isDOS = fileDirectoryName.length() > 1 && Character.isLetter(fileDirectoryName.charAt(0)) && fileDirectoryName.charAt(1) == ':';
        boolean hasAbsolutePrefix = fileDirectoryName.startsWith(pathTokens[1]);
        boolean hasAbsoluteMarker = fileDirectoryName.contains(pathTokens[0]);
        boolean isParentPath = fileDirectoryName.startsWith(PARENT_PATH);
        boolean isCurrentPath = fileDirectoryName.startsWith(CURRENT_PATH);

        return (isUnix || isDOS || hasAbsolutePrefix || hasAbsoluteMarker) && !isParentPath && !isCurrentPath;
    }

    private static String joinPaths(String basePath, String pathToResolve) {
        String newPath;
        if (PARENT_PATH.equals(pathToResolve)) {
            int index = basePath.endsWith(FILE_SEPARATOR) ? basePath.lastIndexOf(FILE_SEPARATOR, basePath.length() - FILE_SEPARATOR.length() - 1) : basePath.lastIndexOf(FILE_SEPARATOR);
            newPath = index > 0 ? basePath.substring(0, index) : FILE_SEPARATOR;
        } else {
            if (!basePath.endsWith(FILE_SEPARATOR)) {
                basePath += FILE_SEPARATOR;
            }
            if (pathToResolve.startsWith(FILE_SEPARATOR)) {
                pathToResolve = pathToResolve.substring(FILE_SEPARATOR.length());
            }
            newPath = basePath + pathToResolve;
        }
        return newPath;
    }

    private PathTools() {
        super();
    }

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= 'f';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {'d', '\005', '0', 'h', 'f'} [i % 5]);
        }
        return new String(unicode).intern();
    }
}
