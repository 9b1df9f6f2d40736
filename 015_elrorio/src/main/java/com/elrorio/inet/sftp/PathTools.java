package com.elrorio.inet.sftp;

/**
 * Generic file path utilities.
 */

public class PathTools {

    /** Generic file separator */
    public static final String FILE_SEPARATOR = "/";

    /** Generic parent path representation */
    public static final String PARENT_PATH;

    /** Generic current path representation */
    public static final String CURRENT_PATH = ".";

    /**
     * Resolves a target path against a given base path. PathTools has the following rules to resolve a path:
     *
     * <ul>
     *    <li>if target is an absolute path name, then that path is used</li>
     *    <li>if target is the {@link #PARENT_PATH}, then the parent of base is used</li>
     *    <li>if target is the {@link #CURRENT_PATH}, then it is joined to base</li>
     *    <li>otherwise a known two-character prefix is removed from target and the remaining path is joined
     *        to base</li>
     * </ul>
     *
     * @param base a base path
     * @param target target path
     * @return target path resolved from base
     */
    public static String resolve(String base, String target) {
        String simpleTarget;

        // if target is an absolute path return it
        if (isAbsolute(target)) return target;

        // if target is the PARENT_PATH return the parent
        if (PARENT_PATH.equals(target)) return join(base, target);

        // if target is the CURRENT_PATH join it to base
        if (CURRENT_PATH.equals(target)) return join(base, target);

        // if the target starts with the prefix, remove it
        if (target.startsWith(strings[2]))
            simpleTarget = target.substring(2);
        else
            simpleTarget = target;

        return join(base, simpleTarget);
    }

    /** 
     * Determines the file name of a path given as <code>path</code>.
     * 
     * @param path the path from which to determine the filename
     * @return the filename determined from path
     */
    public static String nameOf(String path) {
        int lastIndexOfSlash = path.lastIndexOf(FILE_SEPARATOR);
        if (lastIndexOfSlash < 0) return path;
        int end = path.length();
        if (end > lastIndexOfSlash + 1)
            return path.substring(lastIndexOfSlash + 1);
        else
            return path;
    }

    private PathTools() {
    }

    private static boolean isAbsolute(String s) {
        boolean b = s.startsWith(FILE_SEPARATOR);   // UNIX-style
        b = b || (s.length() > 1 && Character.isLetter(s.charAt(0)) && s.charAt(1) == ':');   // Windows-style, ie, c:\
        b = b || s.startsWith(strings[1]);
        b = b || s.contains(strings[0]);

        return b && !s.startsWith(PARENT_PATH) && !s.startsWith(CURRENT_PATH);
    }

    private static String join(String base, String target) {
        String path;
        if (PARENT_PATH.equals(target)) {
            int fullLength = FILE_SEPARATOR.length();
            if (base.endsWith(FILE_SEPARATOR)) {
                int end = base.length();
                int start = end - fullLength - 1;
                int slashPos = base.lastIndexOf(FILE_SEPARATOR, start);
                path = (slashPos > 0) ? base.substring(0, slashPos) : FILE_SEPARATOR;
            } else {
                int slashPos = base.lastIndexOf(FILE_SEPARATOR);
                path = (slashPos > 0) ? base.substring(0, slashPos) : FILE_SEPARATOR;
            }
        } else {
            if (!base.endsWith(FILE_SEPARATOR))
                base += FILE_SEPARATOR;
            if (target.startsWith(FILE_SEPARATOR))
                target = target.substring(FILE_SEPARATOR.length());
            path = base + target;
        }

        return path;
    }

    private static final String[] strings;

    static {
        PARENT_PATH = decode("");
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an entry of the string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
