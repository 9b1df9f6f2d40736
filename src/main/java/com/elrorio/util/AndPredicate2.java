package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class AndPredicate2<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    public AndPredicate2(Predicate<? super T> predicate1, Predicate<? super T> predicate2) {
        addPredicate(predicate1);
        addPredicate(predicate2);
    }

    @Override
    public boolean test(T o) {
        for (Predicate<? super T> predicate : predicates) {
            if (!predicate.test(o)) {
                return false;
            }
        }
        return true;
    }

    private void addPredicate(Predicate<? super T> predicate) {
        if (predicate instanceof AndPredicate2) {
            AndPredicate2<? super T> andPredicate2 = (AndPredicate2) predicate;
            predicates.addAll(andPredicate2.predicates);
        } else {
            predicates.add(predicate);
        }
    }
}
