/*
 * A Predicate that accepts every value, including null.
 */
package com.elrorio;

public class AcceptAllPredicate<T> extends Predicate<T> {

    public boolean test (T value) {
        return true;
    }
}
