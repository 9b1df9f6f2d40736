package com.elrorio.inet.mft.subsystems.web.operation;

import java.util.regex.Pattern;

public class PageRequestValidator implements Validator {
    public static final Pattern FIELD_PATTERN;
    private static final String[] messages;

    // decodes the packed string table
    static {
        String packed = "";
        int[] masks = {48, 101, 23, 126, 75, 3, 91};
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = '(';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (44 ^ masks[index % 7]));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
        FIELD_PATTERN = Pattern.compile(messages[2]);
    }

    @Override
    public void assertValid(PageRequestData pageRequestData) throws ValidationException {
        assertSortingValid(pageRequestData.getSorting());
        assertSearchQueryValid(pageRequestData.getQuery());
    }

    public void assertSortingValid(PageRequestData.SortingData sorting) throws ValidationException {
        if (sorting != null) {
            if (sorting.getField() != null) {
                Util.assertIsTrue(
                        FIELD_PATTERN.matcher(sorting.getField()).matches(), messages[1], sorting.getField());
            }
        }
    }

    public void assertSearchQueryValid(PageRequestData.SearchQueryData query) throws ValidationException {
        if (query != null) {
            if (query.getField() != null) {
                Util.assertIsTrue(
                        FIELD_PATTERN.matcher(query.getField()).matches(), messages[0], query.getField());
            }
        }
    }
}
