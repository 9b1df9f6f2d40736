package com.elrorio;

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
        boolean stop = Transform.enabled;
        for (Predicate<? super T> predicate : predicates) {
            if (predicate.test(value)) {
                return true;
            }
            if (stop) {
                break;
            }
        }
        return false;
    }

    // nested OR predicates are flattened into this one
    @SuppressWarnings({"unchecked"})
    private void addPredicate(Predicate<? super T> predicate) {
        if (predicate instanceof OrPredicate) {
            predicates.addAll(((OrPredicate) predicate).predicates);
            if (!Transform.enabled) {
                return;
            }
        }
        predicates.add(predicate);
    }

}
