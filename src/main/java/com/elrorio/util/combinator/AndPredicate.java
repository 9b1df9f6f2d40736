/*
 * Single-argument AND combinator: both operands go into one list, with AndPredicate operands
 * unpacked into their elements, and test returns false as soon as any element rejects the value.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class AndPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates;

    public AndPredicate(Predicate<? super T> leftPredicate, Predicate<? super T> rightPredicate) {
        this.predicates = new LinkedList<Predicate<? super T>>();
        addPredicate(leftPredicate);
        addPredicate(rightPredicate);
    }

    @Override
    public boolean test(T value) {
        for (Predicate<? super T> predicate : predicates) {
            boolean result = predicate.test(value);
            if (!result) {
                return false;
            }
        }
        return true;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        boolean predicateIsAnd = predicate instanceof AndPredicate;
        if (predicateIsAnd) {
            // Example: building (p and q) and r yields the list [p, q, r], so test checks p, then
            // q, then r.
            predicates.addAll(((AndPredicate<T>) predicate).predicates);
        }
        else {
            predicates.add(predicate);
        }
    }

}
