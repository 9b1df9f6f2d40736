package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.sql.pagination.AlternateOrdering;
import com.elrorio.sql.pagination.Condition;
import com.elrorio.sql.pagination.EqualsCondition;
import com.elrorio.sql.pagination.FieldOrdering;
import com.elrorio.sql.pagination.MatchCondition;
import com.elrorio.sql.pagination.Ordering;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.sql.pagination.SearchQuery;
import com.elrorio.query.SelectionStatement;
import com.elrorio.sql.pagination.Sorting;
import com.elrorio.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectionStatementBuilder {
    private static final String[] fieldNames = unpackFieldNames();
    private static final String[] textSearchFields = new String[] {
        fieldNames[6], fieldNames[3], fieldNames[4], fieldNames[5]
    };

    private static String[] unpackFieldNames() {
        String[] names = new String[7];
        int count = unpack("", 46, names, 0);
        unpack("", 111, names, count);
        return names;
    }

    // The packed text holds chunks; the first is 8 chars long, each later one is preceded by a char giving its length.
    private static int unpack(String packed, int key, String[] out, int count) {
        int length = '\b';
        int index = 0;
        while (true) {
            out[count++] = decode(packed.substring(index, index + length).toCharArray(), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static String decode(char[] chars, int key) {
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static SelectionStatement toStatement(PageRequest request) {
        final List<Condition> searchCriteria = searchCriteria(request.searchQuery);
        final List<Ordering> sortCriteria = sortCriteria(request.sorting);
        return new SelectionStatement(searchCriteria, sortCriteria);
    }

    private static List<Condition> searchCriteria(SearchQuery searchQuery) {
        final List<Condition> criteria = new ArrayList<>();
        if (searchQuery == null) {
            return criteria;
        }
        if (fieldNames[1].equals(searchQuery.field)) {
            criteria.add(EqualsCondition.of(searchQuery.field, searchQuery.query));
            return criteria;
        }
        if (fieldNames[0].equals(searchQuery.field)) {
            criteria.add(new MatchCondition(searchQuery.field, "", searchQuery.query));
            return criteria;
        }
        if (searchQuery.field != null) {
            criteria.add(MatchCondition.of(searchQuery.field, searchQuery.query, searchQuery.regexp));
            return criteria;
        }
        for (String field: textSearchFields) {
            criteria.add(MatchCondition.of(field, searchQuery.query, searchQuery.regexp));
        }
        return criteria;
    }

    private static List<Ordering> sortCriteria(Sorting sorting) {
        if (sorting == null) {
            return Collections.emptyList();
        }
        Ordering value = fieldNames[2].equals(sorting.field)
                ? new AlternateOrdering(sorting.field, sorting.order)
                : FieldOrdering.of(sorting.field, sorting.order);
        return CollectionUtils.listOf(new Ordering[] {value});
    }
}
