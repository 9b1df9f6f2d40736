package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class FilterRule {

    public final String name;
    public final boolean blocking;
    private static final String[] labels;

    // Decodes the labels used by toString
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (112 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public FilterRule(String name, boolean blocking) {

        Parameters.assertNotNull(name);
        this.name = name;
        this.blocking = blocking;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[1]).append(name).append('\'')
                .append(labels[0]).append(blocking)
                .append('}').toString();
    }
}
