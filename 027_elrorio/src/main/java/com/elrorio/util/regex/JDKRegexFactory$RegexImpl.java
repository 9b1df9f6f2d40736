package com.elrorio.util.regex;

import java.util.regex.Pattern;

public class JDKRegexFactory$RegexImpl implements Regex {

    private final Pattern pattern;

    public JDKRegexFactory$RegexImpl(Pattern pattern) {
        this.pattern = pattern;
    }

    public String pattern() {
        return pattern.pattern();
    }

    public boolean matches(String s) {
        return pattern.matcher(s).matches();
    }
}
