/*
 * Combines predicates so the result holds when any part holds. Parts are tested in insertion order
 * and testing stops at the first true. Nested OrPredicates are flattened into one list, so chains
 * built by BiPredicate.or stay one level deep.
 */
package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate<T, U> extends BiPredicate<T, U> {

    private List<BiPredicate<? super T, ? super U>> predicates = new LinkedList<>();

    public OrPredicate(BiPredicate<? super T, ? super U> first, BiPredicate<? super T, ? super U> second) {
        addFlattened(first);
        addFlattened(second);
    }

    @Override
    public boolean test(T first, U second) {
        for (BiPredicate<? super T, ? super U> predicate : predicates) {
            if (predicate.test(first, second)) {
                return true;
            }
        }

        return false;
    }

    private void addFlattened(BiPredicate<? super T, ? super U> predicate) {
        // Splices in the other OrPredicate's already flat list; e.g. a.or(b, c) ends as the list
        // [a, b, c] rather than a tree.
        if (predicate instanceof OrPredicate) {
            predicates.addAll(((OrPredicate) predicate).predicates);
        } else {
            predicates.add(predicate);
        }
    }

}
