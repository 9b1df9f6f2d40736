/*
 * Pair predicate that rejects every pair, whatever its arguments.
 */
package com.elrorio;

public class FalsePredicate<T, U> extends PairPredicate<T, U> {

    @Override
    public boolean test(T t, U u) {
        return false;
    }
}
