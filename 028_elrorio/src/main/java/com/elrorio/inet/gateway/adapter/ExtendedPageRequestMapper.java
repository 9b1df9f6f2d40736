package com.elrorio.inet.gateway.adapter;

import com.elrorio.query.Condition;
import com.elrorio.query.EqualsCondition;
import com.elrorio.query.MatchCondition;
import com.elrorio.query.Order;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.query.SelectionStatement;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.query.TextOrder;
import com.elrorio.query.ValueOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtendedPageRequestMapper {

    private static final String[] FIELD_NAMES = decodeFieldNames();
    private static final String[] SEARCH_FIELDS = new String[] { FIELD_NAMES[6], FIELD_NAMES[5], FIELD_NAMES[4] };

    public static SelectionStatement toSelectionStatement(PageRequest request) {
        List<Condition> filters = buildFilters(request.searchQuery);
        List<Order> sorts = buildSorts(request.sorting);
        return new SelectionStatement(filters, sorts);
    }

    private static List<Condition> buildFilters(SearchQuery query) {
        String[] flags = JdbcTable.getStrings();
        List<Condition> filters = new ArrayList<Condition>();
        if (query == null) {
            return filters;
        }

        if (FIELD_NAMES[0].equals(query.field) || FIELD_NAMES[1].equals(query.field)) {
            filters.add(EqualsCondition.of(query.field, query.query));
            if (flags != null) {
                return filters;
            }
        }

        if (query.field != null) {
            filters.add(MatchCondition.of(query.field, query.query, query.regexp));
            if (flags != null) {
                return filters;
            }
        }

        String[] fields = SEARCH_FIELDS;
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            String field = fields[i];
            if (flags == null) {
                return filters;
            }
            filters.add(MatchCondition.of(field, query.query, query.regexp));
            if (flags == null) {
                break;
            }
        }

        return filters;
    }

    private static List<Order> buildSorts(Sorting sorting) {
        return sorting == null ? Collections.emptyList() : Collections.singletonList(FIELD_NAMES[2].equals(sorting.field) || FIELD_NAMES[3].equals(sorting.field) ? new ValueOrder(sorting.field, sorting.order) : TextOrder.of(sorting.field, sorting.order));
    }

    // Decodes the XOR-obfuscated string table; each segment is prefixed by its length.
    private static String[] decodeFieldNames() {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0011';
        int index = -1;
        int key = 86;
        boolean lastBlock = false;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
            } else if (lastBlock) {
                return decoded;
            } else {
                data = "";
                dataLength = data.length();
                segmentLength = '\b';
                index = -1;
                key = 102;
                lastBlock = true;
            }
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
