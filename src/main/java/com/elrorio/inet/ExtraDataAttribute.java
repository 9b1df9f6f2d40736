package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class ExtraDataAttribute extends Attribute2 {

    public final byte[] data;
    private static final String prefix;

    static {
        // Decode the obfuscated prefix text at class load.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (54 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public ExtraDataAttribute(byte[] data) {
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(data) +
                '}';
    }
}
