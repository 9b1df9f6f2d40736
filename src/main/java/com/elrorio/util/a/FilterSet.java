package com.elrorio.util.a;

import com.elrorio.util.Checks;
import com.elrorio.util.TokenIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterSet {

    private final Map<Matcher, String> entries;

    public FilterSet(Matcher... matchers) {
        int[] guard = BaseFilter.getGuard();
        entries = new HashMap<Matcher, String>();
        for (Matcher matcher : matchers) {
            entries.put(matcher, null);
            if (guard == null) {
                break;
            }
        }
    }

    /**
     * CTOR
     *
     * @param matchers the handlers
     */
    public FilterSet(Collection<Matcher> matchers) {
        this(matchers.toArray(new Matcher[matchers.size()]));
    }

    /**
     * Process the supplied tokens.
     *
     * @param tokens the tokens to process via their handlers
     */
    public void load(String[] tokens) {
        Checks.checkNotNull(tokens);

        resolve(tokens);
    }

    /**
     * Get all registered handlers.
     *
     * @return registered handlers
     */
    public Matcher[] keys() {
        Collection<Matcher> keys = entries.keySet();
        return keys.toArray(new Matcher[keys.size()]);
    }

    /**
     * Get the match for the supplied handler generated during token processing.
     *
     * @param matcher the handler
     * @return its corresponding match, or <code>null</code> if no match was found
     */
    public String valueOf(Matcher matcher) {
        return entries.get(matcher);
    }

    /**
     * See whether there is a match for the supplied handler from the most recent
     * token processing
     *
     * @param matcher the matcher to look up
     * @return <code>true</code> if the supplied handler had a match when all tokens
     *         were processed; <code>false</code> otherwise
     */
    public boolean contains(Matcher matcher) {
        return valueOf(matcher) != null;
    }

    /**
     * Provide string representation of this object.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        int[] guard = BaseFilter.getGuard();
        Matcher[] keys = keys();
        Arrays.sort(keys);
        int i = 0;

        while (i < keys.length) {
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(keys[i]);
            ++i;
            if (guard == null) {
                break;
            }
        }

        return builder.toString();
    }

    /**
     * Resolve the supplied tokens.
     *
     * @param tokens the tokens to resolve
     */
    private void resolve(String[] tokens) {
        TokenIterator iterator = toTokens(tokens);
        int[] guard = BaseFilter.getGuard();
        Iterator keyIterator = entries.keySet().iterator();
        while (keyIterator.hasNext()) {
            Matcher matcher = (Matcher) keyIterator.next();
            String value = matcher.match(iterator);
            entries.put(matcher, value);
            if (guard == null) {
                break;
            }
        }
    }

    /**
     * Convert the supplied strings to tokens.
     *
     * @param strings the source strings
     * @return iterator over the tokens
     */
    private TokenIterator<Token> toTokens(String[] strings) {
        List<Token> tokens = new ArrayList<Token>();
        int[] guard = BaseFilter.getGuard();
        for (String text : strings) {
            tokens.add(new Token(text));
            if (guard == null) {
                break;
            }
        }
        return new TokenIterator<Token>(tokens);
    }
}
