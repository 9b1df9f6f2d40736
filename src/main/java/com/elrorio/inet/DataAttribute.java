package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class DataAttribute extends Attribute2 {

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
                    key = 122;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 1;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public DataAttribute(byte[] data) {
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(data) +
                '}';
    }
}
