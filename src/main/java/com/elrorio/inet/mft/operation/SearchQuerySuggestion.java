package com.elrorio.inet.mft.operation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

@ApplicationMarker
public class SearchQuerySuggestion {

    public final String type;
    public final Set<String> text;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public final String query;
    private static final String[] STRINGS;

    // Decodes the packed, length-prefixed string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = 9;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (52 ^ mask));
            } while (++i < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
            position++;
        }
        STRINGS = strings;
    }

    public static SearchQuerySuggestion empty() {
        return new SearchQuerySuggestion("", Collections.emptyList());
    }

    public SearchQuerySuggestion(String type, String... text) {
        this(type, Arrays.asList(text), null);
    }

    public SearchQuerySuggestion(String type, List<String> text) {
        this(type, text, null);
    }

    public SearchQuerySuggestion(String type, List<String> text, String query) {
        Parameters.assertNotNull(type);
        this.type = type;

        Parameters.assertNotNull(text);
        this.text = text.stream()
                        .map(String::trim)
                        .filter(s -> !s.isEmpty())
                        .collect(Collectors.toCollection(() -> {
                            TreeSet<String> ignoreCase = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                            return ignoreCase;
                        }));

        this.query = query;
    }

    @Override
    public String toString() {
        return STRINGS[1] + type + '\'' +
                STRINGS[2] + text + '\'' +
                STRINGS[0] + query + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        SearchQuerySuggestion that = (SearchQuerySuggestion) o;

        if (!type.equals(that.type))
            return false;

        return query != null && !query.isEmpty() ? query.equals(that.query) : that.query == null || that.query.isEmpty();
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + ((query != null && !query.isEmpty()) ? query.hashCode() : 0);
        return result;
    }
}
