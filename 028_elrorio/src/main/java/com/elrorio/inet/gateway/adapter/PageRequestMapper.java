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

public class PageRequestMapper {

    private static final String[] FIELD_NAMES = decodeFieldNames();
    private static final String[] DEFAULT_SEARCH_FIELDS = new String[] { FIELD_NAMES[0] };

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

        if (FIELD_NAMES[1].equals(query.field)) {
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

        String[] fields = DEFAULT_SEARCH_FIELDS;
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
        return sorting == null ? Collections.emptyList() : Collections.singletonList(FIELD_NAMES[2].equals(sorting.field) ? new ValueOrder(sorting.field, sorting.order) : TextOrder.of(sorting.field, sorting.order));
    }

    // Decodes the XOR-obfuscated string table; each segment is prefixed by its length.
    private static String[] decodeFieldNames() {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\b';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + segmentLength), 126);
            index += segmentLength;
            if (index >= dataLength) {
                return decoded;
            }
            segmentLength = data.charAt(index);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
