/*
 * Tests two values for equality, treating two nulls as equal.
 */
package com.elrorio.util.combinator;

public class EqualsBiPredicate<F, S> extends BiPredicate<F, S> {

    @Override
    public boolean test(F first, S second) { return first == null ? second == null : first.equals(second); }

}
