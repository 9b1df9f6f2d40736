/*
 * Builds a SelectionStatement from a PageRequest using only text criteria. The static initializer
 * produces a single default field name and stores it as the one-element DEFAULT_SEARCH_FIELDS
 * list. That list supplies the field searched when no field is named. It also decides whether a
 * sort is flagged as a text sort.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SelectionCriterion;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.operation.SortCriterion;
import com.elrorio.inet.mft.operation.TextCriterion;
import com.elrorio.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleSearchStatementBuilder {

    private static final List<String> DEFAULT_SEARCH_FIELDS;

    static {
        // Decode the protected string constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 121;
                    break;
            }
            // Each character is XORed with 11 ^ mask, where mask cycles through seven values by
            // index % 7.
            chars[index] = (char) (chars[index] ^ (11 ^ mask));
            index++;
        } while (index < chars.length);
        String field = new String(chars).intern();
        DEFAULT_SEARCH_FIELDS = ListUtils.asList(field);
    }


    /**
     * data must be non-null. Without sorting the statement gets no sort criterion; with sorting,
     * the flag is true only when the sort field equals the default field.
     */
    public static SelectionStatement toSelectionStatement(PageRequest data) {
        List<SelectionCriterion> statements = buildCriteria(data.searchQuery);
        return new SelectionStatement(statements, data.sorting != null ?
                SortCriterion.of(data.sorting,
                        DEFAULT_SEARCH_FIELDS.contains(data.sorting.field)) : null);
    }

    private static List<SelectionCriterion> buildCriteria(SearchQuery data) {
        List<SelectionCriterion> criteria = new ArrayList<>();

        if (data == null) {
            return criteria;
        }

        // A named field always wins. Because DEFAULT_SEARCH_FIELDS has one element, the result has
        // zero criteria for a null query and exactly one otherwise.
        if (data.field != null) {
            criteria.add(TextCriterion.of(data.field, data.query, data.regexp));
            return criteria;
        }

        // no field given: search the default fields
        for (String field : DEFAULT_SEARCH_FIELDS) {
            criteria.add(TextCriterion.of(field, data.query, data.regexp));
        }

        return criteria;
    }
}
