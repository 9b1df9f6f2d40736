/*
 * Converts a page request's search query and sorting into a SelectionStatement made of criteria
 * and a sort order. buildCriteria picks the criterion type from the query's field: a date range
 * for FILTER_FIELDS[2], an equality test for FILTER_FIELDS[0], a text match for any other named
 * field, and one text match per searchable field when no field is named.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Criterion;
import com.elrorio.inet.mft.operation.DateRangeCriterion;
import com.elrorio.inet.mft.operation.EqualityCriterion;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.TextMatchCriterion;
import com.elrorio.util.Lists;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryConverter {

	private static final String[] FILTER_FIELDS = {
		"", "", "", "",
		"", ""
	};
	/**
	 * The searchable fields are FILTER_FIELDS entries 1, 4, 5 and 3, in that order, which is also
	 * the order of the criteria built when no field is given.
	 */
	private static final List<String> SEARCH_FIELDS = Lists.listOf(new String[] {FILTER_FIELDS[1], FILTER_FIELDS[4], FILTER_FIELDS[5], FILTER_FIELDS[3]});

	public static SelectionStatement toSelectionStatement(PageRequest pageRequest) {
		List<Criterion> criteria = buildCriteria(pageRequest.searchQuery);
		// Without sorting, the statement gets a null sort order; with sorting, SortOrder.of is
		// also told whether the sort field is one of the searchable fields.
		SortOrder sorting = pageRequest.sorting == null ? null : SortOrder.of(pageRequest.sorting, SEARCH_FIELDS.contains(pageRequest.sorting.field));
		return new SelectionStatement(criteria, sorting);
	}

	private static List<Criterion> buildCriteria(SearchQuery searchQuery) {
		List<Criterion> criteria = new ArrayList<Criterion>();
		// A null query yields an empty list rather than null.
		if (searchQuery == null) {
			return criteria;
		}
		// The two fixed fields are tested before the generic non-null case; otherwise they would
		// fall through to text matches.
		if (FILTER_FIELDS[2].equals(searchQuery.field))
                {
			criteria.add(new DateRangeCriterion(searchQuery.field, searchQuery.startDate, searchQuery.endDate));
                        return criteria;
		}
		
		if (FILTER_FIELDS[0].equals(searchQuery.field))
                {
			criteria.add(EqualityCriterion.of(searchQuery.field, searchQuery.query));
                        return criteria;
		}
		
		if (searchQuery.field != null) 
                {
			criteria.add(TextMatchCriterion.of(searchQuery.field, searchQuery.query, searchQuery.regexp));
                        return criteria;
		}
		
		// no field given: match the query against every searchable field
		for (String field : SEARCH_FIELDS) 
                {
			criteria.add(TextMatchCriterion.of(field, searchQuery.query, searchQuery.regexp));
		}
		return criteria;
	}
}
