package com.elrorio.util.regex;

import java.util.regex.Pattern;

/**
 * JDKMatcherFactory factory returns {@link Matcher} which implemented using
 * Java Regular Expression library.
 */
public class JDKMatcherFactory implements MatcherFactory {
    private int mask;

    public JDKMatcherFactory(int mask) {
        this.mask = mask;
    }

    /**
     * By default creates case sensitive JDK Matchers using Pattern.compile(String) method.
     * To set case insensitive using "setCaseInsensitive" method.
     *
     * @see java.util.regex.Pattern#compile(String)
     */
    public JDKMatcherFactory() {
        this(0);
    }

    public Matcher create(String pattern) throws CreationException {
        try {
            return new JDKMatcher(Pattern.compile(pattern, mask));
        } catch (Exception e) {
            // Bad syntax, unknown flag bits or a null pattern all surface as CreationException.
            throw new CreationException(e);
        }
    }

    public JDKMatcherFactory setCaseInsensitive() {
        // Overwrites the mask with CASE_INSENSITIVE alone, so any other flags passed to the
        // constructor are dropped.
        mask = Pattern.CASE_INSENSITIVE;
        return this;
    }

    public static class JDKMatcher implements Matcher {
        private final Pattern pattern;

        public JDKMatcher(Pattern pattern) {
            this.pattern = pattern;
        }

        public boolean matches(String data) {
            // Uses matches(), so the whole string must match. For "a.c", "abc" matches but "xabc"
            // does not.
            return pattern.matcher(data).matches();
        }

        @Override
        public String toString() {
            return "JDKMatcher {" +
                    "pattern=" + pattern +
                    '}';
        }
    }

}
