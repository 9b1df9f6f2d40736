package com.elrorio.util.regex;

import java.util.regex.Pattern;

public class JDKRegexFactory implements RegexFactory {

    private int mask;

    public Regex create(String source) throws CreationException {
        try {
            Pattern pattern = Pattern.compile(source, mask);
            return new RegexImpl(pattern);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public JDKRegexFactory setCaseInsensetiveCompilation() {
        mask = Pattern.CASE_INSENSITIVE;
        return this;
    }

    public static class RegexImpl implements Regex {

        private final Pattern pattern;

        public RegexImpl(Pattern pattern) {
            this.pattern = pattern;
        }

        public String pattern() {
            return pattern.pattern();
        }

        public boolean matches(String input) {
            return pattern.matcher(input).matches();
        }

    }

}
