/*
 * BiPredicate that rejects every pair: test returns false for any arguments.
 */
package com.elrorio;

public class NeverMatchingBiPredicate<T, U> extends BiPredicate<T, U> {

    @Override
    public boolean test(T t, U u) {
        return false;
    }
}
