package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.operation.Criterion;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.inet.mft.operation.SortingEntry;
import com.elrorio.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DomainSelection {

    private static final List<DomainField> searchableFields = CollectionUtil.linkedListOf(new DomainField[]{
            DomainField.NAME,
            DomainField.KEY_ALGORITHM,
            DomainField.DOMAIN
    });

    public static SelectionStatement buildSelection(final PageRequest pageRequest) {
        List<Criterion> conditions = buildConditions(pageRequest.searchQuery);
        SortingEntry sorting = buildSorting(pageRequest.sorting);
        return new SelectionStatement(conditions, sorting);
    }

    public static SelectionStatement buildSelection(final SearchQuery searchQuery) {
        List<Criterion> conditions = buildConditions(searchQuery);
        return new SelectionStatement(conditions, null);
    }

    public static SortingEntry buildSorting(final Sorting sorting) {
        if (sorting == null) {
            return null;
        }
        for (DomainField sortingField : DomainField.values()) {
            if (sortingField.name().equalsIgnoreCase(sorting.field)) {
                return new SortingEntry(
                        sortingField.databaseField,
                        searchableFields.stream().anyMatch(searchField -> matchesField(sorting, searchField)),
                        sorting.order
                );
            }
        }
        return null;
    }

    private static List<Criterion> buildConditions(final SearchQuery searchQuery) {
        List<Criterion> conditions = new ArrayList<>();
        if (searchQuery == null) {
            return conditions;
        }
        if (searchQuery.field != null) {
            for (DomainField domainField : DomainField.values()) {
                if (searchQuery.field.equalsIgnoreCase(domainField.name())) {
                    conditions.add(domainField.toFilter(searchQuery));
                }
            }
            return conditions;
        }
        searchableFields.forEach(searchField -> addCondition(conditions, searchQuery, searchField));
        return conditions;
    }

    private static void addCondition(List<Criterion> conditions, SearchQuery searchQuery, DomainField searchField) {
        conditions.add(searchField.toFilter(searchQuery));
    }

    private static boolean matchesField(Sorting sorting, DomainField field) {
        return field.name().equalsIgnoreCase(sorting.field);
    }

}
