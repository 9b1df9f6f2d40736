package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SearchQuerySuggester implements SuggestionProvider {
    private final FileSystemSession backend;

    @Override
    public SearchQuerySuggestion apply(SearchQuery searchQuery) {
        try {
            String field = Optional.ofNullable(searchQuery).map(query -> query.field).orElse(null);
            BitRateUnit[] units = BitRateUnit.values();
            String marker = SearchQuery.getMarker();
            int i = 0;
            while (i < units.length) {
                BitRateUnit bitRateUnit = units[i];
                boolean matches;
                try {
                    matches = bitRateUnit.name().equals(field) || bitRateUnit.field.equalsIgnoreCase(field);
                }
                catch (Exception exception) {
                    throw SearchQuerySuggester.passThrough(exception);
                }
                if (!matches) {
                    i++;
                    if (marker == null) {
                        break;
                    }
                    continue;
                }
                try {
                    List list = bitRateUnit.apply(this.backend).collect(Collectors.toList());
                    return new SearchQuerySuggestion(searchQuery.field, list, searchQuery.query);
                }
                catch (Exception exception) {
                    return SearchQuerySuggestion.empty();
                }
            }
            return SearchQuerySuggestion.empty();
        }
        catch (Throwable thrown) {
            throw SearchQuerySuggester.sneakyThrow(thrown);
        }
    }

    public SearchQuerySuggester(FileSystemSession fileSystemSession) {
        Parameters.assertNotNull(fileSystemSession);
        this.backend = fileSystemSession;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
