package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate2<T> extends Predicate2<T> {
    private List<Predicate2<? super T>> predicates = new LinkedList<Predicate2<? super T>>();

    public OrPredicate2(Predicate2<? super T> first, Predicate2<? super T> second) {
        addPredicate(first);
        addPredicate(second);
    }

    @Override
    public boolean test(T reference) {
        String marker = Expression.getMarker();
        boolean result = false;
        for (Predicate2<? super T> predicate : predicates) {
            result = predicate.test(reference);
            if (marker != null) {
                return result;
            }
            if (result) return true;
            if (marker != null) {
                break;
            }
        }
        return result;
    }

    private void addPredicate(Predicate2<? super T> predicate) {
        String marker = Expression.getMarker();
        if (predicate instanceof OrPredicate2) {
            predicates.addAll(((OrPredicate2) predicate).predicates);
            if (marker == null) return;
        }
        predicates.add(predicate);
    }
}
