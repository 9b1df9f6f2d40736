package com.elrorio.inet.gateway.adapter;

import com.elrorio.query.DateRangeCriterion;
import com.elrorio.query.DirectSortCriterion;
import com.elrorio.query.EqualityCriterion;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.query.SearchCriterion;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.query.SelectionStatement;
import com.elrorio.query.SortCriterion;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.query.TextMatchCriterion;
import com.elrorio.query.TextSortCriterion;
import com.elrorio.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectionStatementBuilder {
    private static final String[] fieldNames = decodeStrings();
    private static final String[] wildcardFields =
        new String[]{fieldNames[4], fieldNames[7], fieldNames[9], fieldNames[0], fieldNames[1]};

    public static SelectionStatement toSelectionStatement(PageRequest pageRequest) {
        List<SearchCriterion> searchCriteria = buildSearchCriteria(pageRequest.searchQuery);
        List<SortCriterion> sortCriteria = buildSortCriteria(pageRequest.sorting);
        return new SelectionStatement(searchCriteria, sortCriteria);
    }
    
    private static List<SearchCriterion> buildSearchCriteria(SearchQuery query) {
        List<SearchCriterion> result = new ArrayList<SearchCriterion>();
        if (query == null) {
            return result;
        }

        if (fieldNames[2].equals(query.field) || fieldNames[10].equals(query.field)) {
            result.add(new DateRangeCriterion(query.field, query.startDate, query.endDate));
            return result;
        }

        if (fieldNames[8].equals(query.field)) {
            result.add(EqualityCriterion.create(query.field, query.query));
            return result;
        }

        if (query.field != null) {
            result.add(TextMatchCriterion.create(query.field, query.query, query.regexp));
            return result;
        }

        for (String wildcard : wildcardFields) {
            result.add(TextMatchCriterion.create(wildcard, query.query, query.regexp));
        }

        return result;
    }

    private static List<SortCriterion> buildSortCriteria(Sorting sorting) {
        if (sorting == null) {
            return Collections.emptyList();
        }
        SortCriterion sortCriterion;

        if (fieldNames[6].equals(sorting.field) || fieldNames[5].equals(sorting.field) || fieldNames[3].equals(sorting.field)) {
            sortCriterion = new DirectSortCriterion(sorting.field, sorting.order);
        } else {
            sortCriterion = TextSortCriterion.create(sorting.field, sorting.order);
        }
        return CollectionUtils.listOf(new SortCriterion[]{sortCriterion});
    }

    // Strings are kept XOR-encoded as length-prefixed chunks in two blocks.
    private static String[] decodeStrings() {
        String[] strings = new String[11];
        int index = 0;
        String[] blocks = {"", ""};
        int[] firstChunkLengths = {17, 23};
        int[] keys = {74, 74};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int chunkLength = firstChunkLengths[block];
            int position = 0;
            while (true) {
                strings[index++] = decodeChunk(encoded.substring(position, position + chunkLength), keys[block]);
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
                position++;
            }
        }
        return strings;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0: mask = 71; break;
                case 1: mask = 7; break;
                case 2: mask = 42; break;
                case 3: mask = 56; break;
                case 4: mask = 65; break;
                case 5: mask = 59; break;
                default: mask = 77;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
