package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Criterion;
import com.elrorio.inet.mft.operation.DateRangeCriterion;
import com.elrorio.inet.mft.operation.EqualsCriterion;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.operation.SortCriterion;
import com.elrorio.inet.mft.operation.TextCriterion;
import com.elrorio.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class PageRequestConverter {
    private static final String[] strings;
    private static final List<String> textSearchFields;

    static {
        // decodes the encoded string table
        String[] decoded = new String[6];
        int count = decode("", 5, 47, decoded, 0);
        decode("", 13, 42, decoded, count);
        strings = decoded;
        textSearchFields = CollectionUtil.listOf(new String[]{
                strings[1],
                strings[5],
                strings[0],
                strings[2]
        });
    }

    public static SelectionStatement toSelectionStatement(PageRequest request) {
        List<Criterion> criteria = buildCriteria(request.searchQuery);
        SortCriterion sort = request.sorting != null ? SortCriterion.of(request.sorting, textSearchFields.contains(request.sorting.field)) : null;
        return new SelectionStatement(criteria, sort);
    }

    private static List<Criterion> buildCriteria(SearchQuery query) {
        List<Criterion> result = new ArrayList<Criterion>();
        if (query == null) {
            return result;
        }

        if (strings[3].equals(query.field)) {
            result.add(new DateRangeCriterion(query.field, query.startDate, query.endDate));
            return result;
        }

        if (strings[4].equals(query.field)) {
            result.add(EqualsCriterion.of(query.field, query.query));
            return result;
        }

        if (query.field != null) {
            result.add(TextCriterion.of(query.field, query.query, query.regexp));
            return result;
        }

        for (String field : textSearchFields) {
            result.add(TextCriterion.of(field, query.query, query.regexp));
        }

        return result;
    }

    // each segment is prefixed by its length; the first segment's length is given
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {88, 102, 8, 60, 119, 19, 74};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset);
            offset++;
        }
    }


}
