/*
 * Combines two-argument predicates by logical OR in one flat list, absorbing the entries of
 * OrBiPredicate operands; test returns true at the first match and false only when every entry
 * fails.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class OrBiPredicate<T, U> extends BiPredicate<T, U> {

    private List<BiPredicate<? super T, ? super U>> predicates;

    public OrBiPredicate(BiPredicate<? super T, ? super U> leftOperand, BiPredicate<? super T, ? super U> rightOperand) {
        this.predicates = new LinkedList<BiPredicate<? super T, ? super U>>();
        addPredicate(leftOperand);
        addPredicate(rightOperand);
    }

    @Override
    public boolean test(T first, U second) {
        for (BiPredicate<? super T, ? super U> predicate : predicates) {
            boolean result = predicate.test(first, second);
            // Later predicates are not called once one accepts the pair, so the order of chaining
            // decides which ones run.
            if (result) return true;
        }
        return false;
    }

    private void addPredicate(BiPredicate<? super T, ? super U> predicate) {
        boolean predicateIsOr = predicate instanceof OrBiPredicate;
        if (predicateIsOr) predicates.addAll(((OrBiPredicate<T, U>) predicate).predicates);
        else predicates.add(predicate);
    }

}
