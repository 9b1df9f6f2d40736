package com.elrorio.util;

public class Transition {

    private static final String[] TO_STRING_PARTS = decodeAll("", 13, 3);

    public final Element2 from;
    public final Class<?> visitorType;
    public final Element2 to;

    public Transition(Element2 from, Class<?> visitorType, Element2 to) {
        this.from = from;
        this.visitorType = visitorType;
        this.to = to;
    }

    @Override public String toString() {
        return TO_STRING_PARTS[1] +
                from +
                TO_STRING_PARTS[0] + visitorType +
                TO_STRING_PARTS[2] + to +
                '}';
    }

    // Splits the packed text into length-prefixed pieces and restores each one.
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            result[index++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (105 ^ mask));
        }
        return new String(chars).intern();
    }
}
