package com.elrorio.inet.mft.subsystems.web.operation;

import java.util.regex.Pattern;

public class PageRequestValidator implements Validator {
    public static final Pattern FIELD_PATTERN;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string constants
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (112 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = strings;
        FIELD_PATTERN = Pattern.compile(STRINGS[0]);
    }

    public void assertValid(PageRequestData pageRequest) throws ValidationException {
        assertSortingValid(pageRequest.getSorting());
        assertSearchQueryValid(pageRequest.getQuery());
    }

    public void assertSortingValid(PageRequestData.SortingData sorting) throws ValidationException {
        if (sorting == null || sorting.getField() == null) {
            return;
        }

        Validator.Util.assertIsTrue(FIELD_PATTERN.matcher(sorting.getField()).matches(), STRINGS[2], sorting.getField());
    }

    public void assertSearchQueryValid(PageRequestData.SearchQueryData searchQuery) throws ValidationException {
        if (searchQuery == null || searchQuery.getField() == null) {
            return;
        }

        Validator.Util.assertIsTrue(FIELD_PATTERN.matcher(searchQuery.getField()).matches(), STRINGS[1], searchQuery.getField());
    }

}
