package com.elrorio.inet.sftp;

/**
 * A collection of helpers to work with SFTP paths
 */
public class PathTools {

    public static final String FILE_SEPARATOR = "";

    public static final String PARENT_PATH;

    public static final String CURRENT_PATH = "";

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 102;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                String value = decryptString(key, decodeChars(chunk));
                switch (state) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        PARENT_PATH = PathTools.strings[4];
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        position = -1;
                        break;
                }
                key = 98;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                state = 0;
            }
        }
    }

    /**
     * Resolves path
     *
     * @param current current folder path
     * @param path file/directory path
     * @return absolute path to a file/directory
     */
    public static String resolve(String current, String path) {
        if (isAbsolute(path)) {
            return path;
        }

        String[] strings = PathTools.strings;
        if (!strings[1].equals(path) && !"".equals(path) && path.startsWith(strings[0])) {
            path = path.substring(2);
        }

        return joinPaths(current, path);
    }

    /**
     * gets name of a path
     *
     * @param path path
     * @return name of path
     */
    public static String nameOf(String path) {
        int index = path.lastIndexOf(FILE_SEPARATOR);
        if (index < 0 || path.length() <= index + 1) {
            return path;
        }
        return path.substring(index + 1);
    }

    private static boolean isAbsolute(String path) {
        boolean startsWithSlash = path.startsWith(FILE_SEPARATOR);
        boolean startsWithDisk = path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
        String[] strings = PathTools.strings;
        boolean startsWithTilde = path.startsWith(strings[2]);
        boolean containsHome = path.contains(strings[3]);
        boolean startsWithParentPath = path.startsWith(strings[4]);
        boolean startsWithCurrentPath = path.startsWith(CURRENT_PATH);
        return (startsWithSlash || startsWithDisk || startsWithTilde || containsHome)
            && !startsWithParentPath
            && !startsWithCurrentPath;
    }

    private static String joinPaths(String p1, String p2) {
        if (strings[4].equals(p2)) {
            int lastSeparatorIndex =
                p1.endsWith(FILE_SEPARATOR) ? p1.lastIndexOf(FILE_SEPARATOR, p1.length() - FILE_SEPARATOR.length() - 1) : p1.lastIndexOf(FILE_SEPARATOR);
            return lastSeparatorIndex > 0 ? p1.substring(0, lastSeparatorIndex) : "";
        }
        return (p1.endsWith(FILE_SEPARATOR) ? p1 : p1 + FILE_SEPARATOR)
            + (p2.startsWith(FILE_SEPARATOR) ? p2.substring(FILE_SEPARATOR.length()) : p2);
    }

    private PathTools() {
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int position = index;
            char c = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 12;
                    break;
                case 1:
                    salt = 54;
                    break;
                case 2:
                    salt = 111;
                    break;
                case 3:
                    salt = 46;
                    break;
                case 4:
                    salt = 60;
                    break;
                case 5:
                    salt = 82;
                    break;
                default:
                    salt = 113;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
