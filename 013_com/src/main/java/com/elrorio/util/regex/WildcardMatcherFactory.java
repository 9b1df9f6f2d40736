/*
 * Builds Matchers backed by Wildcard patterns: create turns any failure while building the
 * Wildcard into a CreationException, and the nested matcher passes each test straight to its
 * Wildcard.
 */
package com.elrorio.util.regex;

import com.elrorio.util.Wildcard;

/**
 * WildcardMatcherFactory factory.
 */
public class WildcardMatcherFactory implements MatcherFactory {

    public Matcher create(String pattern) throws CreationException {
        try {
            return new WildcardMatcher(new Wildcard(pattern));
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public static class WildcardMatcher implements Matcher {
        private final Wildcard wildcard;

        public WildcardMatcher(Wildcard wildcard) {
            this.wildcard = wildcard;
        }

        /**
         * Unlike create, this constructor does not wrap failures from Wildcard in a
         * CreationException.
         */
        public WildcardMatcher(String wildcard) {
            this(new Wildcard(wildcard));
        }

        public boolean matches(String data) {
            return wildcard.matches(data);
        }

        @Override
        public String toString() {
            return "WildcardMatcher {" +
                    "wildcard=" + wildcard +
                    '}';
        }
    }

}
