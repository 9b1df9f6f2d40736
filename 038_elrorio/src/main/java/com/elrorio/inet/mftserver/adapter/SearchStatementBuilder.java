/*
 * Translates a PageRequest into a SelectionStatement made of filter criteria plus an optional
 * sort. The static initializer produces six field names into FIELDS once, and four of them form
 * TEXT_SEARCH_FIELDS. TEXT_SEARCH_FIELDS lists the fields searched when no field is given, and it
 * also decides whether a sort is flagged as a text sort. buildCriteria picks one kind of criterion
 * for a named field, or one text criterion per text field when the field is null.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.DateRangeCriterion;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SelectionCriterion;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.operation.SortCriterion;
import com.elrorio.inet.mft.operation.TextCriterion;
import com.elrorio.inet.mft.operation.ValueCriterion;
import com.elrorio.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStatementBuilder {

    /**
     * Holds FIELDS entries 0, 2, 1 and 4 in that order, and the no-field loop in buildCriteria
     * creates its criteria in this order.
     */
    private static final List<String> TEXT_SEARCH_FIELDS;
    /**
     * All six produced strings. In buildCriteria, index 3 selects the date-range case and index 5
     * the value case.
     */
    private static final String[] FIELDS;

    static {
        // Two packed blocks of length-prefixed chunks, each decoded with its own key.
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        // position starts at -1 because the loop increments it before reading, so the first chunk
        // starts at 0. After a chunk, position moves past it, and the character found there is the
        // next chunk's length. The next pass then steps past that length character. For example, a
        // 4-character chunk at 0..3 means the length is read at 4 and the next chunk starts at 5.
        int position = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                // Each character is XORed with key ^ mask. mask repeats every seven characters
                // through index % 7, and key is fixed per block: 6 for the first block, 71 for the
                // second.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count carries over between blocks, so strings from the second block fill the array
            // after those of the first.
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first block is used up, the loop restarts on the second block with its own
            // initial chunk length and key. Setting lastBlock makes the next exhaustion end the
            // loop.
            packed = "";
            packedLength = "".length();
            chunkLength = 7;
            position = -1;
            key = 71;
            lastBlock = true;
        }
        FIELDS = strings;
        TEXT_SEARCH_FIELDS = ListUtils.asList(strings[0], strings[2], strings[1], strings[4]);
    }

    /**
     * data must be non-null because its fields are read directly. A null sorting gives no sort
     * criterion. Otherwise, the second argument to SortCriterion.of tells it whether the sort
     * field is one of TEXT_SEARCH_FIELDS.
     */
    public static SelectionStatement toSelectionStatement(PageRequest data) {
        List<SelectionCriterion> statements = buildCriteria(data.searchQuery);
        return new SelectionStatement(statements, data.sorting != null ?
                SortCriterion.of(data.sorting,
                        TEXT_SEARCH_FIELDS.contains(data.sorting.field)) : null);
    }

    private static List<SelectionCriterion> buildCriteria(SearchQuery data) {
        List<SelectionCriterion> criteria = new ArrayList<>();

        if (data == null) {
            return criteria;
        }

        // The two special fields are checked before the generic non-null case, which would
        // otherwise turn them into text criteria. Calling equals on the constant also handles a
        // null field without error.
        if (FIELDS[3].equals(data.field)) {
            criteria.add(new DateRangeCriterion(data.field, data.startDate, data.endDate));
            return criteria;
        }

        if (FIELDS[5].equals(data.field)) {
            criteria.add(ValueCriterion.of(data.field, data.query));
            return criteria;
        }

        // Any other named field becomes exactly one text criterion built from query and the regexp
        // flag.
        if (data.field != null) {
            criteria.add(TextCriterion.of(data.field, data.query, data.regexp));
            return criteria;
        }

        // no field given: search all text fields
        for (String field : TEXT_SEARCH_FIELDS) {
            criteria.add(TextCriterion.of(field, data.query, data.regexp));
        }

        return criteria;
    }
}
