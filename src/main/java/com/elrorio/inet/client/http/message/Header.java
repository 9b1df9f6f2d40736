package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

public class Header {

    // Static Fields
    private static final String[] strings;

    static {
        // Decodes the packed string constants.
        String[] data = new String[2];
        int dataIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ mask));
            }
            data[dataIndex++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = data;
    }

    // Class Fields
    public final String name;
    public final String value;

    // Constructors
    public Header(String name, String value) {
        Checks.notNull((Object) name);
        this.name = name;
        Checks.notNull((Object) value);
        this.value = value;
    }

    // Methods
    public Integer parseInt(int radix) {
        try {
            return Integer.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    public Long parseLong(int radix) {
        try {
            return Long.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    // Overridden Methods
    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[0]).append(name).append('\'')
            .append(strings[1]).append(value).append('\'')
            .append('}')
            .toString();
    }

}
