/*
 * Null-tolerant equality test: two nulls match, otherwise first.equals(second) decides.
 */
package com.elrorio.util;

public class EqualsPredicate<F, S> extends BiPredicate<F, S> {

    @Override
    public boolean test(F first, S second) {
        return first == null ? second == null : first.equals(second);
    }
}
