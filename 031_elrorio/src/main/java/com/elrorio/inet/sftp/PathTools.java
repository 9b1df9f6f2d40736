package com.elrorio.inet.sftp;

public class PathTools {

    public static final String FILE_SEPARATOR = "/";
    public static final String PARENT_PATH;

    public static final String CURRENT_PATH = ".";

    private static final String[] paths;

    public static String resolve(String currentPath, String path) {

        if (isAbsolute(path)) {
            return path;
        }

        if (!PARENT_PATH.equals(path) && !CURRENT_PATH.equals(path) && path.startsWith(paths[0])) {
            path = path.substring(2);
        }

        return join(currentPath, path);
    }

    public static String nameOf(String path) {
        int offset = path.lastIndexOf(FILE_SEPARATOR);
        return (offset < 0 || path.length() <= offset + 1) ? path : path.substring(offset + 1);
    }

    private static boolean isAbsolute(String path) {
        boolean root = path.startsWith(FILE_SEPARATOR);
        boolean drive = path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
        boolean winShare = path.startsWith(paths[1]) || path.contains(paths[2]);
        boolean seagate = path.startsWith(PARENT_PATH);
        boolean curDir = path.startsWith(CURRENT_PATH);

        return (root || drive || winShare) && !(seagate || curDir);

    }

    private static String join(String path1, String path2) {
        if (PARENT_PATH.equals(path2)) {
            int offset = path1.endsWith(FILE_SEPARATOR) ? path1.lastIndexOf(FILE_SEPARATOR, path1.length() - FILE_SEPARATOR.length() - 1) : path1.lastIndexOf(FILE_SEPARATOR);
            return offset > 0 ? path1.substring(0, offset) : FILE_SEPARATOR;
        }

        if (!path1.endsWith(FILE_SEPARATOR)) {
            path1 += FILE_SEPARATOR;
        }

        if (path2.startsWith(FILE_SEPARATOR)) {
            path2 = path2.substring(FILE_SEPARATOR.length());
        }

        return path1 + path2;
    }

    static {
        String[] strings = new String[3];
        PARENT_PATH = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        paths = strings;
    }

    private PathTools() {
        // We don't need any instances
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
