package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NamedValue {

    public final String name;
    public final String value;
    private static final String[] strings = decodeStrings();

    public NamedValue(String name, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        return strings[1] + this.name +
                '\'' + strings[0] + '}';
    }

    private static String[] decodeStrings() {
        String[] decoded = new String[2];
        unpack("", 18, 68, decoded, 0);
        return decoded;
    }

    // Splits a packed string into length-prefixed chunks (the first length is given) and unmasks each chunk
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 75;
            case 1:
                return 20;
            case 2:
                return 58;
            case 3:
                return 56;
            case 4:
                return 36;
            case 5:
                return 71;
            default:
                return 68;
        }
    }

}
