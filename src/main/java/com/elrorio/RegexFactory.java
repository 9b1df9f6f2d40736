package com.elrorio;

import java.util.regex.Pattern;

public class RegexFactory implements MatcherFactory
{
    private int flags;

    public RegexFactory(int flags) {
        this.flags = flags;
    }

    public RegexFactory() {
        this(0);
    }

    @Override
    public NameMatcher createMatcher(String pattern) throws PatternException {
        try {
            return new RegexNameMatcher(Pattern.compile(pattern, flags));
        } catch (Exception e) {
            throw new PatternException(e);
        }
    }

    public RegexFactory caseInsensitive() {
        flags = Pattern.CASE_INSENSITIVE;
        return this;
    }

    public static void setCachedStrings(String[] cachedStrings) {
        RegexFactory.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }
        static private String[] cachedStrings;
    static {
        String[] strings = getCachedStrings();
        if (null != strings){
        	setCachedStrings(new String[2]);
        }
    }
}
