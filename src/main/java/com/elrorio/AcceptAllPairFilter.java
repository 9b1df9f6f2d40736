package com.elrorio;

/**
 * AcceptAll pair filter.
 *
 * @param <T> the type of the first value
 * @param <U> the type of the second value
 */
public class AcceptAllPairFilter<T, U> extends PairPredicate<T, U> {

    /**
     * Test method.
     *
     * @param t the first parameter
     * @param u the second parameter
     * @return always true
     */
    @Override
    public boolean test(T t, U u) {
        return true;
    }
}
