package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class ByteBlock extends Attribute2 {

    public final byte[] data;

    public ByteBlock(byte[] data) {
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
                    key = 108;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 68;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (114 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
