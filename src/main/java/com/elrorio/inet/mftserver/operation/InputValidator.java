package com.elrorio.inet.mftserver.operation;

public class InputValidator {

    private static final int MAX_PATH_LENGTH = 1024;
    private static final int MAX_NAME_LENGTH = 256;

    private InputValidator() {
    }

    public static boolean isValidPath(String path) {
        return path != null
                && path.length() <= MAX_PATH_LENGTH
                && !path.contains(forbidden[1]);
    }

    public static boolean isValidName(String name) {
        return name != null
                && name.length() <= MAX_NAME_LENGTH
                && !name.contains(forbidden[0]);
    }

    private static final String[] forbidden;

    // Decodes the encoded table of forbidden substrings.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0002';
        int offset = -1;
        setState("");
        int[] keys = {124, 35, 14, 105, 39, 75, 127};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (64 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        forbidden = decoded;
    }

    private static String state;

    public static void setState(String value) {
        state = value;
    }

    public static String getState() {
        return state;
    }
}
