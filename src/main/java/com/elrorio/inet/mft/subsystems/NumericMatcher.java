package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.operation.SearchQuery;

import java.util.regex.Pattern;

import org.apache.commons.collections4.Transformer;

class NumericMatcher<T extends Number> implements AdviceMatcher<T> {

    public static NumericMatcher<Long> forLongQuery(SearchQuery query) {
        if(query.regexp) {
            return new NumericMatcher<Long>(null, Pattern.compile(query.query));
        }
        return new NumericMatcher<Long>(Long.parseLong(query.query), null);
    }

    public static NumericMatcher<Integer> forIntegerQuery(SearchQuery query) {
        if(query.regexp) {
            return new NumericMatcher<Integer>(null, Pattern.compile(query.query));
        }
        return new NumericMatcher<Integer>(Integer.parseInt(query.query), null);
    }

    private final T expected;
    private Pattern pattern;

    NumericMatcher(T expected, Pattern pattern) {
        this.expected = expected;
        this.pattern = pattern;
    }


    @Override
    public boolean matches(AdHocTransferAdvice advice, Transformer<AdHocTransferAdvice, T> transform) {
        T value = transform.transform(advice);

        if(pattern != null) {
            return pattern.matcher(String.valueOf(value)).matches();
        } else if(expected != null) {
            return expected.equals(value);
        }
        return false;
    }
}
