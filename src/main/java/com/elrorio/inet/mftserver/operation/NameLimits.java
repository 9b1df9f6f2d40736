package com.elrorio.inet.mftserver.operation;

public class NameLimits {

    private NameLimits() {
    }

    private static int limit;

    private static final String[] forbidden;

    // Decodes the packed string table: each segment is XOR-masked, segment lengths are stored inline.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0002';
        int offset = -1;
        setLimit(22);
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 46;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (6 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        forbidden = decoded;
    }

    public static boolean isValidLong(String name) {
        return name != null && name.length() <= 1024 && !name.contains(forbidden[1]);
    }

    public static boolean isValidShort(String name) {
        return name != null && name.length() <= 256 && !name.contains(forbidden[0]);
    }

    public static void setLimit(int limit) {
        NameLimits.limit = limit;
    }

    public static int getLimit() {
        return limit;
    }

    public static int defaultLimit() {
        if (getLimit() == 0) {
            return 50;
        }
        return 0;
    }
}
