package com.elrorio.util.filter;

import com.elrorio.util.WildcardPattern;

/**
 * Wildcard based matcher.
 */
public class WildcardMatcher implements Matcher {

    private final WildcardPattern pattern;
    private static final String prefix;

    static {
        // decodes the toString prefix
        char[] chars = "".toCharArray();
        int[] keys = { 12, 85, 113, 74, 48, 106, 54 };
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (75 ^ keys[i % 7]);
        }
        prefix = new String(chars).intern();
    }

    /**
     * Creates {@link com.elrorio.util.filter.Matcher Matcher} instance based on
     * provided {@code pattern}.
     *
     * @param pattern
     *            {@link com.elrorio.util.WildcardPattern WildcardPattern} search pattern
     */
    public WildcardMatcher(WildcardPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Creates {@link com.elrorio.util.filter.Matcher Matcher} instance based on
     * provided {@code pattern}.
     *
     * @param pattern
     *            wildcard search pattern
     */
    public WildcardMatcher(String pattern) {
        this(new WildcardPattern(pattern));
    }

    /**
     * Determines whether {@code s} matches underlying pattern or not.
     *
     * @param s
     *             text to check
     *
     * @return {@code true} if {@code s} matches underlying pattern,
     *             {@code false} otherwise
     */
    @Override
    public boolean matches2(String s) {
        return pattern.matches(s);
    }

    @Override
    public String toString() {
        return prefix + pattern + '}';
    }

}
