/*
 * Single-argument OR combinator whose operands sit in one list in insertion order, with
 * OrPredicate operands unpacked; test accepts the value as soon as any entry does.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates;

    public OrPredicate(Predicate<? super T> leftPredicate, Predicate<? super T> rightPredicate) {
        this.predicates = new LinkedList<Predicate<? super T>>();
        addPredicate(leftPredicate);
        addPredicate(rightPredicate);
    }

    @Override
    public boolean test(T value) {
        for (Predicate<? super T> predicate : predicates) {
            boolean result = predicate.test(value);
            if (result) {
                return true;
            }
        }
        return false;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        boolean predicateIsOr = predicate instanceof OrPredicate;
        if (predicateIsOr) {
            // Only OrPredicate operands are unpacked, so p or (q and r) gives [p, AndPredicate(q,
            // r)], keeping the AND grouping intact.
            predicates.addAll(((OrPredicate<T>) predicate).predicates);
        }
        else {
            predicates.add(predicate);
        }
    }
}
