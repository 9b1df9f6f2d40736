package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class AndPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    public AndPredicate(Predicate<? super T> predicate1, Predicate<? super T> predicate2) {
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

            if (!result) {
                return false;
            }

            if (marker == null) {
                break;
            }
        }

        result = true;
        return result;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        String marker = Transformer.getMarker();

        if (predicate instanceof AndPredicate) {
            predicates.addAll(((AndPredicate) predicate).predicates);

            if (marker != null) {
                return;
            }
        }

        predicates.add(predicate);
    }
}
