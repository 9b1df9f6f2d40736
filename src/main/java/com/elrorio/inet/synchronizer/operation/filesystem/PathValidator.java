package com.elrorio.inet.synchronizer.operation.filesystem;

public class PathValidator {

    private static final int SHORT_MAX_LENGTH = 256;
    private static final int LONG_MAX_LENGTH = 1024;
    private static final String[] STRINGS;

    // Decodes the string constants used by this class
    static {
        String[] values = new String[2];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (61 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = values;
    }

    public static boolean isValidPath(String path) {
        return path != null && path.length() <= LONG_MAX_LENGTH && !path.contains(STRINGS[1]);
    }

    public static boolean isValidOptionalPath(String path) {
        return path == null || path.length() <= LONG_MAX_LENGTH && !path.contains(STRINGS[0]);
    }

    public static boolean isValidName(String path) {
        return path != null && path.length() <= SHORT_MAX_LENGTH && !path.contains(STRINGS[1]);
    }

    private PathValidator() {}
}
