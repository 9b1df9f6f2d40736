package com.elrorio.inet.mft.subsystems.web.operation;

import java.util.regex.Pattern;

public class PageRequestValidator implements Validator<PageRequestData> {

    public static final Pattern FIELD_PATTERN;
    
    @Override
    public void assertValid(PageRequestData value) throws ValidationException {
        assertSortingValid(value.getSorting());
        assertSearchQueryValid(value.getQuery());
    }

    public void assertSortingValid(PageRequestData.SortingData sorting) throws ValidationException {
        if (sorting != null && sorting.getField() != null) {
            Util.assertIsTrue(FIELD_PATTERN.matcher(sorting.getField()).matches(), strings[0], sorting.getField());
        }
    }

    public void assertSearchQueryValid(PageRequestData.SearchQueryData query) throws ValidationException {
        if (query != null && query.getField() != null) {
            Util.assertIsTrue(FIELD_PATTERN.matcher(query.getField()).matches(), strings[2], query.getField());
        }
    }

    private static final String[] strings;

    // decodes the string table and compiles the field pattern from it
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 59;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (73 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        FIELD_PATTERN = Pattern.compile(strings[1]);
    }
}
