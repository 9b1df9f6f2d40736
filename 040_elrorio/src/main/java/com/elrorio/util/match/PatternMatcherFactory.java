package com.elrorio.util.match;

import java.util.regex.Pattern;

public class PatternMatcherFactory implements MatcherFactory {
    static {
        if (getStrings() == null) {
            setStrings(new String[5]);
        }
    }

    private int flags;

    public PatternMatcherFactory(int flags) {
        this.flags = flags;
    }

    public PatternMatcherFactory() {
        this(0);
    }

    @Override
    public StringMatcher compile(String pattern) throws MatcherException {
        try {
            return new RegexMatcher(Pattern.compile(pattern, flags));
        } catch (Exception e) {
            throw new MatcherException(e);
        }
    }

    public PatternMatcherFactory caseInsensitive() {
        flags = Pattern.CASE_INSENSITIVE;
        return this;
    }

    public static void setStrings(String[] strings) {
        PatternMatcherFactory.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
    private static String[] strings;
}
