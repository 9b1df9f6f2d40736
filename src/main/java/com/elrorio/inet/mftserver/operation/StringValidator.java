package com.elrorio.inet.mftserver.operation;

public class StringValidator {

    private static final int MAX_NAME_LENGTH = 1024;
    private static final int MAX_VALUE_LENGTH = 1024;
    private static int mode;
    private static final String[] blockedTokens;

    static {
        String[] tokens = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        setMode(0);
        int pos = -1;
        // each chunk is XOR-decoded and stored in order; the next chunk length follows it
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ key));
                index++;
            } while (index < chars.length);
            tokens[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        blockedTokens = tokens;
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() <= MAX_NAME_LENGTH && !name.contains(blockedTokens[1]);
    }

    public static boolean isValidValue(String value) {
        return value != null && value.length() <= MAX_VALUE_LENGTH && !value.contains(blockedTokens[0]) && !value.contains("")
                && !value.contains("");
    }

    private StringValidator() {
    }

    public static void setMode(int mode) {
        StringValidator.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getModeCode() {
        return getMode() == 0 ? 113 : 0;
    }
}
