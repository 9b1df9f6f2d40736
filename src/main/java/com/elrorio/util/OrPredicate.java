package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    public OrPredicate(Predicate<? super T> predicate1, Predicate<? super T> predicate2) {
        addPredicate(predicate1);
        addPredicate(predicate2);
    }

    @Override
    public boolean test(T value) {
        boolean result;
        String marker = Transformer.getMarker();
        for (Predicate<? super T> predicate : predicates) {

            result = predicate.test(value);

            if (marker == null) {
                return result;
            }

            if (result) {
                return true;
            }

            if (marker == null) {
                break;
            }
        }
        result = false;
        return result;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        String marker = Transformer.getMarker();
        if (predicate instanceof OrPredicate) {
            predicates.addAll(((OrPredicate) predicate).predicates);

            if (marker != null) {
                return;
            }
        }

        predicates.add(predicate);
    }
}
