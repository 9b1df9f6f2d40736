package com.elrorio.inet;

import java.security.Provider;

public class AuthHelper {
    private AuthHelper() {
    }

    public static HeaderSet applyPassword(HeaderSet headers, String password) {
        headers.addAll(new Header2[]{new Header2(strings[2], Encoder.create(strings[3], password))});
        headers.add(new Header2(strings[7], Digester.create(strings[3], password)));
        return headers;
    }

    public static HeaderSet applyProvider(HeaderSet headers, Provider provider) {
        headers.addAll(new Header2[]{new Header2(strings[5], Encoder.create(strings[0], provider))});
        headers.add(new Header2(strings[1], Digester.create(strings[3], provider)));
        return headers;
    }

    public static HeaderSet applyPasswordAlt(HeaderSet headers, String password) {
        headers.addAll(new Header2[]{new Header2(strings[2], Encoder.create(strings[4], password))});
        headers.add(new Header2(strings[7], Digester.create(strings[6], password)));
        return headers;
    }

    public static HeaderSet applyProviderAlt(HeaderSet headers, Provider provider) {
        headers.addAll(new Header2[]{new Header2(strings[2], Encoder.create(strings[6], provider))});
        headers.add(new Header2(strings[7], Digester.create(strings[6], provider)));
        return headers;
    }

    private static final String[] strings;

    // decodes the string table from two packed segments
    static {
        String[] decoded = new String[8];
        int decodedCount = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 4;
        int index = -1;
        int seed = 126;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 82;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);

            decoded[decodedCount++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 6;
            index = -1;
            seed = 1;
            secondPart = true;
        }
        strings = decoded;
    }
}
