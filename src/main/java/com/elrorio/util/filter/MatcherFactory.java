package com.elrorio.util.filter;

/**
 * Generic string matcher factory.
 */
public interface MatcherFactory {

    /**
     * Compiles {@code pattern} into {@link Matcher} instance.
     *
     * @param pattern
     *             matcher expression
     *
     * @return matcher
     *
     * @throws com.elrorio.util.filter.MatcherException
     *             if {@code pattern} is not valid pattern expression
     */
    Matcher compile(String pattern) throws MatcherException;

}
