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

public class CertificateSelection {

    private static final List<CertificateField> searchableFields = CollectionUtil.linkedListOf(new CertificateField[]{
            CertificateField.NAME,
            CertificateField.KEY_ALGORITHM,
            CertificateField.FINGERPRINT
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
        for (CertificateField sortingField : CertificateField.values()) {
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
            for (CertificateField certificateField : CertificateField.values()) {
                if (searchQuery.field.equalsIgnoreCase(certificateField.name())) {
                    conditions.add(certificateField.toFilter(searchQuery));
                }
            }
            return conditions;
        }
        searchableFields.forEach(searchField -> addCondition(conditions, searchQuery, searchField));
        return conditions;
    }

    private static void addCondition(List<Criterion> conditions, SearchQuery searchQuery, CertificateField searchField) {
        conditions.add(searchField.toFilter(searchQuery));
    }

    private static boolean matchesField(Sorting sorting, CertificateField field) {
        return field.name().equalsIgnoreCase(sorting.field);
    }

}
