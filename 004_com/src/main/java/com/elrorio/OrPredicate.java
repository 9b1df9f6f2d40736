package com.elrorio;

import java.util.LinkedList;
import java.util.List;

/**
 * Tests an object against a series of predicates, and returns true if the object passes any of the predicates.
 */
public class OrPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    public OrPredicate(Predicate<? super T> predicateA, Predicate<? super T> predicateB) {
        addFlattened(predicateA);
        addFlattened(predicateB);
    }

    @Override
    public boolean test(T obj) {
        for (Predicate<? super T> p: predicates) {
            if (p.test(obj)) {
                return true;
            }
            if (stopFlag) {
                break;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void addFlattened(Predicate<? super T> pred) {
        if (pred instanceof OrPredicate) {
            predicates.addAll(((OrPredicate<? super T>) pred).predicates);
            if (!stopFlag) {
                return;
            }
        }
        predicates.add(pred);
    }

}
