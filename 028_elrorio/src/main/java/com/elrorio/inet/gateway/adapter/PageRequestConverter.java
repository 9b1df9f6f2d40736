package com.elrorio.inet.gateway.adapter;

import com.elrorio.paging.ColumnSortKey;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.paging.SearchFilter;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.paging.SelectionStatement;
import com.elrorio.paging.SortKey;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.paging.TextSearchFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageRequestConverter {

    private static final String[] fallbackFields;

    static {
        // Decodes the packed string table: each chunk is prefixed by its length
        String[] values = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 26;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ key));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }
        fallbackFields = new String[] {values[0], values[1], values[2]};
    }

    public static SelectionStatement toSelectionStatement(PageRequest pageRequest) {
        List<SearchFilter> searchFilters = toSearchFilters(pageRequest.searchQuery);
        List<SortKey> sortKeys = toSortKeys(pageRequest.sorting);
        return new SelectionStatement(searchFilters, sortKeys);
    }

    private static List<SearchFilter> toSearchFilters(SearchQuery searchQuery) {
        List<SearchFilter> searchFilters = new ArrayList<>();
        if (searchQuery == null) {
            return searchFilters;
        }
        if (searchQuery.field != null) {
            searchFilters.add(TextSearchFilter.of(searchQuery.field, searchQuery.query, searchQuery.regexp));
        } else {
            for (String field : fallbackFields) {
                searchFilters.add(TextSearchFilter.of(field, searchQuery.query, searchQuery.regexp));
            }
        }
        return searchFilters;
    }

    private static List<SortKey> toSortKeys(Sorting sorting) {
        return sorting == null ? Collections.emptyList() : Collections.singletonList(ColumnSortKey.of(sorting.field, sorting.order));
    }

}
