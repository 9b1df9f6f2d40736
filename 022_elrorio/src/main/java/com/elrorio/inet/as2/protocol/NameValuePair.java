package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NameValuePair {
    public final String key;
    public final String value;

    public NameValuePair(String key, String value) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(stringTable[1]).append(this.key).append('\'').append(stringTable[0]).append('}').toString();
    }
    private static final String[] stringTable;

    // Decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0012';
        int offset = -1;
        int key = 55;

        while (true) {
            ++offset;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 51;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        stringTable = decoded;
    }
}
