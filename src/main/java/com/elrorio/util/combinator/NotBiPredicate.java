/*
 * Inverts a wrapped two-argument predicate, passing both arguments through unchanged and negating
 * the boolean it returns.
 */
package com.elrorio.util.combinator;

public class NotBiPredicate<T, U> extends BiPredicate<T, U> {

    private BiPredicate<? super T, ? super U> predicate;

    public NotBiPredicate(BiPredicate<? super T, ? super U> predicate) { this.predicate = predicate; }

    @Override
    public boolean test(T first, U second) { return !predicate.test(first, second); }

}
