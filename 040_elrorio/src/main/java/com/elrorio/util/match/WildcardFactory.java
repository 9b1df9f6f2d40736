package com.elrorio.util.match;

import com.elrorio.util.Wildcard;

public class WildcardFactory implements MatcherFactory {
    @Override
    public StringMatcher compile(String pattern) throws MatcherException {
        try {
            return new WildcardMatcher(new Wildcard(pattern));
        } catch (Exception e) {
            throw new MatcherException(e);
        }
    }
}
