package com.elrorio.inet;

public class NumericProperty extends Property {

    private static final String[] strings = decode("", 5);
    public static final String NAME = strings[0];

    public NumericProperty(long value) {
        super(strings[1], String.valueOf(value));
    }

    public long toLong() {
        return Long.parseLong(value);
    }

    // Decodes the packed, XOR-masked string constants; each chunk after the first is preceded by its length.
    private static String[] decode(String packed, int firstLength) {
        String[] result = new String[2];
        int count = 0;
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 83 ^ mask(i);
            }
            result[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 72;
            case 1:
                return 126;
            case 2:
                return 45;
            case 3:
                return 51;
            case 4:
                return 82;
            case 5:
                return 58;
            default:
                return 29;
        }
    }
}
