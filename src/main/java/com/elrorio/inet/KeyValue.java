package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class KeyValue {

    public final String key;
    public final String value;

    public KeyValue(String key, String value) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[1]).append(key).append('\'').append(labels[0]).append(value).append('\'').append('}').toString();
    }

    private static final String[] labels;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean decodeNext = chars.length <= 1;
            while (decodeNext || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 124;
                        break;
                    }
                    case 1: {
                        mask = 31;
                        break;
                    }
                    case 2: {
                        mask = 74;
                        break;
                    }
                    case 3: {
                        mask = 122;
                        break;
                    }
                    case 4: {
                        mask = 77;
                        break;
                    }
                    case 5: {
                        mask = 32;
                        break;
                    }
                    default: {
                        mask = 5;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (114 ^ mask));
                position++;
                decodeNext = false;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        labels = decoded;
    }

}
