package com.elrorio.util.reflection.types;

import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.FieldType;

public class PathField extends FieldType {

    public final String defaultValue;

    public PathField(String defaultValue) {
        Parameters.assertNotNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public PathField() {
        this("");
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return strings[1] + defaultValue + '\'' + strings[0] + super.toString();
    }

    private static final String[] strings = unpack("", 2);

    /** Splits the packed text into length-prefixed chunks and unmasks each of them. */
    private static String[] unpack(String packed, int firstLength) {
        String[] result = new String[2];
        int count = 0;
        int position = 0;
        int length = firstLength;
        while (true) {
            result[count++] = unmask(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) return result;
            length = packed.charAt(position);
            position++;
        }
    }

    /** Restores a chunk masked with a position-dependent XOR key. */
    private static String unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 125; break;
                case 1: mask = 4; break;
                case 2: mask = 127; break;
                case 3: mask = 37; break;
                case 4: mask = 20; break;
                case 5: mask = 90; break;
                default: mask = 90; break;
            }
            chars[i] = (char) (chars[i] ^ (18 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
