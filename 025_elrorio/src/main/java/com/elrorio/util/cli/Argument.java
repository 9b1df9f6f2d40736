package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument {
    public final String value;
    public boolean parsed;

    public Argument(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
        this.parsed = false;
    }

    @Override
    public String toString() {
        return labels[0] +
            value + '\'' +
            labels[1] + parsed +
            '}';
    }

    private static final String[] labels;
    // decodes the packed label table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int offset = -1;
        while(true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch(index % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[index] ^= 8 ^ key;
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
