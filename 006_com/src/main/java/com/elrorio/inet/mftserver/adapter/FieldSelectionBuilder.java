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

public class FieldSelectionBuilder {

    private static final List<CertificateField2> searchFields = CollectionUtil.linkedListOf(
            CertificateField2.NAME,
            CertificateField2.KEY_ALGORITHM,
            CertificateField2.CERTIFICATE_SERIAL_NUMBER,
            CertificateField2.CERTIFICATE_ISSUER,
            CertificateField2.CERTIFICATE_SUBJECT,
            CertificateField2.DOMAIN
    );

    public static SelectionStatement toSelection(PageRequest query) {
        List<Criterion> conditions = buildConditions(query.searchQuery);
        SortingEntry sortingEntry = toSortSpec(query.sorting);
        return new SelectionStatement(conditions, sortingEntry);
    }

    public static SelectionStatement fromQuery(SearchQuery query) {
        List<Criterion> conditions = buildConditions(query);
        return new SelectionStatement(conditions, null);
    }

    public static SortingEntry toSortSpec(Sorting sortBy) {
        if (sortBy == null) {
            return null;
        }
        for (CertificateField2 field : CertificateField2.values()) {
            if (field.name().equalsIgnoreCase(sortBy.field)) {
                return new SortingEntry(field.databaseField, searchFields.stream().anyMatch(e -> matchesField(sortBy, e)), sortBy.order);
            }
        }
        return null;
    }

    private static List<Criterion> buildConditions(SearchQuery query) {
        List<Criterion> conditions = new ArrayList<Criterion>();
        if (query == null) {
            return conditions;
        }
        if (query.field != null) {
            for (CertificateField2 field : CertificateField2.values()) {
                if (query.field.equalsIgnoreCase(field.name())) {
                    conditions.add(field.toCondition(query));
                }
            }
        } else {
            searchFields.forEach(sf -> addCondition(conditions, query, sf));
        }
        return conditions;
    }

    private static void addCondition(List<Criterion> conditions, SearchQuery query, CertificateField2 field) {
        conditions.add(field.toCondition(query));
    }

    private static boolean matchesField(Sorting sortBy, CertificateField2 field) {
        return field.name().equalsIgnoreCase(sortBy.field);
    }
}
