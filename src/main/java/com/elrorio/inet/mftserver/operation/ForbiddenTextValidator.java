package com.elrorio.inet.mftserver.operation;

public class ForbiddenTextValidator {

    private static final int MAX_TEXT_LENGTH = 1024;
    private static final int MAX_NAME_LENGTH = 1024;
    private static int[] numbers;
    private static final String[] forbiddenStrings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        int[] initialCache = new int[5];
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0002';
        setCache(initialCache);
        int offset = -1;
        // the packed text holds XOR-encoded chunks; after each chunk comes the length of the next one
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        forbiddenStrings = decoded;
    }

    public static boolean isValidText(String text) {
        return text != null && text.length() <= 1024 && !text.contains(forbiddenStrings[0]);
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() <= 1024 && !name.contains(forbiddenStrings[1]) && !name.contains("") && !name.contains("");
    }

    public static void setCache(int[] cache) {
        numbers = cache;
    }

    public static int[] getCache() {
        return numbers;
    }

    private ForbiddenTextValidator() {
    }

}
