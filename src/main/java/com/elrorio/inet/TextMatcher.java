package com.elrorio.inet;

public interface TextMatcher {

    TextMatcher ALWAYS = new AlwaysMatcher();

    boolean matches(String pattern, String text) throws MatchException;
}
