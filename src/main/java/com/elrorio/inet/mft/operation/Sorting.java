package com.elrorio.inet.mft.operation;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class Sorting {

    public final String field;
    public final SortOrder order;
    private static final String[] STRINGS;

    // Decodes the packed, length-prefixed string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = 15;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (94 ^ mask));
            } while (++i < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
            position++;
        }
        STRINGS = strings;
    }

    public Sorting(String field, SortOrder order) {
        this.field = field;
        this.order = order;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(field);
        sb.append(STRINGS[1]).append(order);
        sb.append('}');
        return sb.toString();
    }
}
