package com.elrorio.util.keys;

import com.elrorio.util.Guard;

public class NamedFlag {

    private static final String[] labels;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (101 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public final String name;
    public boolean enabled;

    public NamedFlag(String name) {
        Guard.check((Object) name);
        this.name = name;
        enabled = false;
    }

    @Override
    public String toString() {

        return new StringBuilder().append(labels[1]).append(name).append('\'').append(labels[0]).append(enabled).append('}').toString();
    }

}
