package com.elrorio.inet.mft.subsystems.web.operation;

import java.util.regex.Pattern;

public class PageRequestValidator implements Validator {
    public static final Pattern FIELD_PATTERN;
    private static final String[] messages;

    // Decodes the packed string table, stored in two blocks.
    static {
        String[] ms = new String[6];
        int msi = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001b';
        int offset = -1;
        int seed = 117;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] data = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 33;
                        break;
                }
                data[index] = (char) (data[index] ^ (seed ^ key));
                index++;
            } while (index < data.length);
            ms[msi++] = new String(data).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                messages = ms;
                FIELD_PATTERN = Pattern.compile(messages[2]);
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0019';
            offset = -1;
            seed = 50;
            secondBlock = true;
        }
    }

    public void assertValid(PageRequestData data) throws ValidationException {
        assertSortingValid(data.getSorting());
        assertSearchQueryValid(data.getQuery());
        assertPageValid(data.getRecordIndex(), data.getCount());
    }

    public void assertValid(ListingRequestData data) throws ValidationException {
        assertSortingValid(data.sorting);
        assertPageValid(data.recordIndex, data.count);
    }

    private void assertSortingValid(ListingRequestData.SortingData sorting) throws ValidationException {
        if (sorting != null) {
            assertFieldValid(sorting.getField(), messages[5]);
        }
    }

    private void assertSortingValid(PageRequestData.SortingData sorting) throws ValidationException {
        if (sorting != null) {
            assertFieldValid(sorting.getField(), messages[3]);
        }
    }

    private void assertSearchQueryValid(PageRequestData.SearchQueryData query) throws ValidationException {
        if (query != null) {
            assertFieldValid(query.getField(), messages[1]);
        }
    }

    private void assertPageValid(Integer recordIndex, Integer count) throws ValidationException {
        Util.assertIsTrue(
            recordIndex == null || recordIndex >= 0,
            messages[0]
        );
        Util.assertIsTrue(
            count == null || count > 0,
            messages[4],
            count
        );
    }

    private void assertFieldValid(String field, String messagePattern) throws ValidationException {
        Util.assertIsTrue(field == null || FIELD_PATTERN.matcher(field).matches(), messagePattern, field);
    }
}
