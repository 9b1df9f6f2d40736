package com.elrorio.util.filter;

/**
 * Generalized string matching algorithm.
 */
public interface Matcher {

    /**
     * Determines whether {@code text} matches underlying pattern or not.
     *
     * @param text
     *             text to test
     *
     * @return {@code true} if {@code text} matches underlying pattern,
     *             {@code false} otherwise
     */
    boolean matches2(String text);

    /**
     * Matches all text.
     */
    Matcher ACCEPT_ALL = text -> true;

}
