package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class AndPredicate<T, U> extends PairPredicate<T, U> {
    private List<PairPredicate<? super T, ? super U>> predicates = new LinkedList<PairPredicate<? super T, ? super U>>();

    public AndPredicate(PairPredicate<? super T, ? super U> a, PairPredicate<? super T, ? super U> b) {
        addFlattened(a);
        addFlattened(b);
    }

    @Override
    public boolean test(T t, U u) {
        String[] strings = Transformer2.getStrings();
        for (PairPredicate<? super T, ? super U> predicate : predicates) {
            if (!predicate.test(t, u)) {
                return false;
            }
            if (strings == null) {
                break;
            }
        }
        return true;
    }

    private void addFlattened(PairPredicate<? super T, ? super U> predicate) {
        String[] strings = Transformer2.getStrings();
        if (predicate instanceof AndPredicate) {
            predicates.addAll(((AndPredicate) predicate).predicates);
            if (strings != null) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
