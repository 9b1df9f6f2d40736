package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class NameValue extends Message3 {

    public final String name;
    public final String value;

    // Text fragments are stored encoded and decoded once when the class loads.
    private static final String[] STRINGS = decode("", ')', 107, new int[]{83, 118, 90, 4, 124, 41, 44}, 2);

    public NameValue(String name, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + '\'' +
            STRINGS[1] +
            '}';
    }

    private static String[] decode(String data, int firstLength, int key, int[] table, int count) {
        String[] result = new String[count];
        int n = 0;
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            result[n++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                break;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
        return result;
    }

}
