package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

public class ContentRange {

    // Static Fields
    private static final String[] strings;

    static {
        // Decodes the packed string constants, first with key 67, then with key 42.
        String[] data = new String[5];
        int dataIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0014';
        int position = -1;
        int key = 67;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            data[dataIndex++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u0007';
            position = -1;
            key = 42;
            lastPart = true;
        }
        strings = data;
    }

    // Class Fields
    public final String unit;
    public final Long first;
    public final Long last;
    public final Long total;

    // Constructors
    public ContentRange(String unit, Long first, Long last, Long total) {
        Checks.notNull((Object) unit);
        this.unit = unit;
        // first and last are either both given or both absent
        Checks.argument((first == null) == (last == null), strings[4]);
        this.first = first;
        this.last = last;
        this.total = total;
    }

    // Overridden Methods
    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[0]).append(unit).append('\'')
            .append(strings[1]).append(first)
            .append(strings[2]).append(last)
            .append(strings[3]).append(total)
            .append('}')
            .toString();
    }

}
