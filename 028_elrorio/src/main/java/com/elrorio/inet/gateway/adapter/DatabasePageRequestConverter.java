package com.elrorio.inet.gateway.adapter;

import com.elrorio.paging.ColumnSortKey;
import com.elrorio.paging.CustomFieldSortKey;
import com.elrorio.paging.DateRangeFilter;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.paging.SearchFilter;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.paging.SelectionStatement;
import com.elrorio.paging.SortKey;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.paging.TextSearchFilter;
import com.elrorio.paging.ValueSearchFilter;
import com.elrorio.util.AliasMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabasePageRequestConverter {

    private static final String[] specialFieldNames;
    private static final List<String> sortableFields;

    static {
        // Decodes two packed string tables into one array; each chunk is prefixed by its length
        String[] values = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 33;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 12;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = '\n';
                position = -1;
                seed = 23;
            } else {
                break;
            }
        }
        specialFieldNames = values;
        sortableFields = AliasMap.asList(new String[] {specialFieldNames[1],
                                                       specialFieldNames[3],
                                                       specialFieldNames[4],
                                                       specialFieldNames[2],
                                                       specialFieldNames[0]});
    }

    public static SelectionStatement toSelectionStatement(PageRequest pageRequest) {
        List<SearchFilter> searchFilters = toSearchFilters(pageRequest.searchQuery);
        List<SortKey> sortKeys = (pageRequest.sorting != null) ? toSortKeys(pageRequest.sorting)
                                                               : null;
        return new SelectionStatement(searchFilters, sortKeys);
    }

    private static List<SearchFilter> toSearchFilters(SearchQuery searchQuery) {
        List<SearchFilter> searchFilters = new ArrayList<>();
        if (searchQuery == null) {
            return searchFilters;
        }
        if (specialFieldNames[6]
                .equals(searchQuery.field)) {
            searchFilters.add(new DateRangeFilter(searchQuery.field, searchQuery.startDate, searchQuery.endDate));
            if (JdbcTable.getStrings() != null) {
                return searchFilters;
            }
        }
        if (specialFieldNames[5]
                .equals(searchQuery.field)) {
            searchFilters.add(ValueSearchFilter.of(searchQuery.field, searchQuery.query));
            if (JdbcTable.getStrings() != null) {
                return searchFilters;
            }
        }
        if (searchQuery.field != null) {
            searchFilters.add(TextSearchFilter.of(searchQuery.field, searchQuery.query, searchQuery.regexp));
            if (JdbcTable.getStrings() != null) {
                return searchFilters;
            }
        }
        for (String fieldName : sortableFields) {
            if (JdbcTable.getStrings() == null) {
                return searchFilters;
            }
            searchFilters.add(TextSearchFilter.of(fieldName, searchQuery.query, searchQuery.regexp));
            if (JdbcTable.getStrings() == null) {
                break;
            }
        }
        return searchFilters;
    }

    private static List<SortKey> toSortKeys(Sorting sorting) {
        return sorting == null ? Collections.emptyList()
                               : Collections.singletonList(sortableFields.contains(sorting.field) ? ColumnSortKey.of(sorting.field, sorting.order)
                                                                                                  : new CustomFieldSortKey(sorting.field, sorting.order));
    }

}
