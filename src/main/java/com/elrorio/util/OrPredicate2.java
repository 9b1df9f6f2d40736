package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate2<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    public OrPredicate2(Predicate<? super T> predicate1, Predicate<? super T> predicate2) {
        addPredicate(predicate1);
        addPredicate(predicate2);
    }

    @Override
    public boolean test(T o) {
        for (Predicate<? super T> predicate : predicates) {
            if (predicate.test(o)) {
                return true;
            }
        }
        return false;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        if (predicate instanceof OrPredicate2) {
            OrPredicate2<? super T> orPredicate2 = (OrPredicate2) predicate;
            predicates.addAll(orPredicate2.predicates);
        } else {
            predicates.add(predicate);
        }
    }
}
