package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SearchSuggester implements SuggestionProvider {

    private final String sourceName;
    private final FileSystemSession handler;

    public SearchSuggester(String sourceName, FileSystemSession handler) {
        Parameters.assertStringValid(sourceName);
        this.sourceName = sourceName;
        Parameters.assertNotNull(handler);
        this.handler = handler;
    }

    @Override
    public SearchQuerySuggestion apply(SearchQuery searchQuery) {
        String key = Optional.ofNullable(searchQuery).map(query -> searchQuery.field).orElse(null);
        String flag = SearchQuery.getFlag();
        for (SearchField field : SearchField.values()) {
            if (field.name().equals(key) || field.field.equalsIgnoreCase(key)) {
                try {
                    Stream<String> stream = field.apply(sourceName, handler);
                    List<String> suggestions = stream.collect(Collectors.toList());
                    return new SearchQuerySuggestion(key,
                            suggestions, searchQuery.query);
                } catch (Exception e) {
                    break;
                }
            }
            if (flag == null) {
                break;
            }
        }
        return SearchQuerySuggestion.empty();
    }
}
