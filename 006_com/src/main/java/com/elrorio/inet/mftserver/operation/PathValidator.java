package com.elrorio.inet.mftserver.operation;

public class PathValidator {

    private static final int MAX_PATH_LENGTH = 1024;
    private static final int MAX_NAME_LENGTH = 1024;
    private static String[] strings;
    private static final String[] forbidden;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setStrings((String[]) null);
        int chunkLength = 2;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        forbidden = decoded;
    }

    public static boolean isSafeName(String folderName) {
        return folderName != null && folderName.length() <= MAX_NAME_LENGTH
            && !folderName.contains(forbidden[1]);
    }

    public static boolean isSafePath(String folder) {
        return folder != null && folder.length() <= MAX_PATH_LENGTH
                && !folder.contains(forbidden[0])
                && !folder.contains("")
                && !folder.contains("");
    }

    private PathValidator() {
    }

    public static void setStrings(String[] strings) {
        PathValidator.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
