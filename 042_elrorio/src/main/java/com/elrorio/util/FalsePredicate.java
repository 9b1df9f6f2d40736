/*
 * Predicate that rejects every pair of arguments, whatever their values.
 */
package com.elrorio.util;

public class FalsePredicate<T, U> extends BiPredicate<T, U> {

    @Override
    public boolean test(T first, U second) {
        return false;
    }
}
