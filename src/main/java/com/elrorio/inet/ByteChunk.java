package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class ByteChunk extends Attribute2 {

    public final byte[] data;

    public ByteChunk(byte[] data) {
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(data) + '}';
    }

    private static final String prefix;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (102 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
