package com.elrorio.inet.sftp;

public class PathTools {

    public static final String FILE_SEPARATOR = "";
    public static final String PARENT_PATH;
    public static final String CURRENT_PATH = "";

    private static final String[] pathStrings;

    static {
        String[] pathStringsArr = new String[5];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        // the first packed block is decoded with key 23, the second one with key 2
        int key = 23;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                case 0: mask = 124; break;
                case 1: mask = 102; break;
                case 2: mask = 42; break;
                case 3: mask = 19; break;
                case 4: mask = 69; break;
                case 5: mask = 46; break;
                default: mask = 112;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            pathStringsArr[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondBlock) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0002';
            position = -1;
            key = 2;
            secondBlock = true;
        }

        pathStrings = pathStringsArr;
        PARENT_PATH = pathStrings[1];
    }

    public static String resolve(String currentPath, String path) {
        String result;
        if (isAbsolutePath(path)) {
            result = path;
        } else {
            if (PARENT_PATH.equals(path) || CURRENT_PATH.equals(path)) {
                result = joinPaths(currentPath, path);
            } else {
                // drop the two-character relative prefix
                if (path.startsWith(pathStrings[0])) {
                    path = path.substring(2);
                }
                result = joinPaths(currentPath, path);
            }
        }
        return result;
    }

    public static String nameOf(String path) {

        int index = path.lastIndexOf(FILE_SEPARATOR);
        if (index >= 0) {
            if (path.length() > index + 1) {
                return path.substring(1 + index);
            } else {
                return path;
            }

        } else {
            return path;
        }
    }

    private PathTools() {
    }

    private static boolean isAbsolutePath(String path) {
        boolean firstCharFileSeparator = path.startsWith(FILE_SEPARATOR);

        // drive letter followed by ':'
        boolean windowsNetwork = false;

        int len = path.length();
        if (len > 1) {
            boolean firstCharLetter = Character.isLetter(path.charAt(0));
            if (firstCharLetter) {
                if (path.charAt(1) == ':') {
                    windowsNetwork = true;
                }

            }
        }

        boolean linuxNetwork = path.startsWith(pathStrings[3])
                || path.contains(pathStrings[4]);

        return (firstCharFileSeparator || windowsNetwork || linuxNetwork)
                && !path.startsWith(pathStrings[2]) && !path.startsWith(CURRENT_PATH);
    }

    private static String joinPaths(String currentPath, String path) {
        String result;

        if (PARENT_PATH.equals(path)) {

            int index = ((currentPath.endsWith(FILE_SEPARATOR)) ? currentPath
                    .lastIndexOf(FILE_SEPARATOR, currentPath.length()
                            - FILE_SEPARATOR.length() - 1) : currentPath
                    .lastIndexOf(FILE_SEPARATOR));

            if (index > 0) {
                result = currentPath.substring(0, index);
            } else {
                result = FILE_SEPARATOR;
            }
        } else {
            // ensure a separator is between directory name and file name
            if (!currentPath.endsWith(FILE_SEPARATOR)) {
                currentPath = currentPath + FILE_SEPARATOR;
            }

            // trim leading separator
            if (path.startsWith(FILE_SEPARATOR)) {
                path = path.substring(FILE_SEPARATOR.length());
            }

            result = currentPath + path;
        }

        return result;
    }
}
