package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.SearchOperation;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FieldSearchSuggester implements SearchSuggester {
    private final SearchOperation operation;

    public FieldSearchSuggester(SearchOperation operation) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    @Override
    public SearchQuerySuggestion apply(SearchQuery query) {
        String searchField = Optional.ofNullable(query).map(q -> query.field).orElse(null);
        int[] flags = SearchQuery.getFlags();
        for(SearchField field: SearchField.values()) {
            if (field.name().equals(searchField) || field.field.equalsIgnoreCase(searchField)) {
                try {
                    List results = field.apply(operation).collect(Collectors.toList());
                    return new SearchQuerySuggestion(query.field, results, query.query);
                } catch (Exception e) {
                    return SearchQuerySuggestion.empty();
                }
            }
            if (flags != null) {
                break;
            }
        }
        return SearchQuerySuggestion.empty();
    }
}
