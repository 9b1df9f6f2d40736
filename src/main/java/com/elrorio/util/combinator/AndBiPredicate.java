/*
 * Combines two-argument predicates by logical AND in one flat list, so chains built by repeated
 * and calls don't nest. test runs the list in insertion order and stops at the first false.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class AndBiPredicate<T, U> extends BiPredicate<T, U> {

    /**
     * Flattened operand list; an AndBiPredicate operand contributes its own entries instead of
     * itself.
     */
    private List<BiPredicate<? super T, ? super U>> predicates;

    public AndBiPredicate(BiPredicate<? super T, ? super U> leftOperand, BiPredicate<? super T, ? super U> rightOperand) {
        this.predicates = new LinkedList<BiPredicate<? super T, ? super U>>();
        addPredicate(leftOperand);
        addPredicate(rightOperand);
    }

    @Override
    public boolean test(T first, U second) {
        for (BiPredicate<? super T, ? super U> predicate : predicates) {
            boolean result = predicate.test(first, second);
            if (!result) return false;
        }
        return true;
    }

    private void addPredicate(BiPredicate<? super T, ? super U> predicate) {
        boolean predicateIsAnd = predicate instanceof AndBiPredicate;
        if (predicateIsAnd) predicates.addAll(((AndBiPredicate<T, U>) predicate).predicates);
        else                predicates.add(predicate);
    }

}
