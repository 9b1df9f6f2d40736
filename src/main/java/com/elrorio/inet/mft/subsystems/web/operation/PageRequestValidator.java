package com.elrorio.inet.mft.subsystems.web.operation;

import java.util.regex.Pattern;

public class PageRequestValidator implements Validator {
    public static final Pattern FIELD_PATTERN;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        decode("", '(', 26, strings, 0);
        STRINGS = strings;
        FIELD_PATTERN = Pattern.compile(STRINGS[2]);
    }

    public void assertValid(PageRequestData data) throws ValidationException {
        assertSortingValid(data.getSorting());
        assertSearchQueryValid(data.getQuery());
    }

    public void assertSortingValid(PageRequestData.SortingData data) throws ValidationException {
        if (data == null || data.getField() == null) {
            return;
        }
        Validator.Util.assertIsTrue(FIELD_PATTERN.matcher(data.getField()).matches(), STRINGS[1], data.getField());
    }

    public void assertSearchQueryValid(PageRequestData.SearchQueryData data) throws ValidationException {
        if (data == null || data.getField() == null) {
            return;
        }
        Validator.Util.assertIsTrue(FIELD_PATTERN.matcher(data.getField()).matches(), STRINGS[0], data.getField());
    }

    // decodes the length-prefixed chunks of an obfuscated string table
    private static int decode(String packed, char chunkLength, int key, String[] target, int count) {
        int packedLength = packed.length();
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
