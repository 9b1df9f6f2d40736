package com.elrorio.inet;

import java.util.Arrays;

class MessageHeader {

    public final int length;
    public final String[] headers;

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table
        String[] local = new String[2];
        int stringIndex = 0;
        String string = "";
        int l = string.length();
        int k = 13;
        int i = -1;

        while (true) {
            i++;
            char[] chars = string.substring(i, i + k).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (58 ^ mask));
                position++;
            } while (position < chars.length);
            String value = new String(chars).intern();

            local[stringIndex++] = value;
            if ((i += k) >= l) {
                break;
            }
            k = string.charAt(i);
        }

        strings = local;
    }

    private MessageHeader(int length, String... headers) {
        this.length = length;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[1]).append(length).append(strings[0]).append(Arrays.toString(headers)).append('}').toString();
    }

    MessageHeader(int length, String[] headers, ConstructorMarker marker) {
        this(length, headers);
    }
}
