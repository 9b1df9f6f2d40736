package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate<T, U> extends PairPredicate<T, U> {
    private List<PairPredicate<? super T, ? super U>> predicates = new LinkedList<PairPredicate<? super T, ? super U>>();

    public OrPredicate(PairPredicate<? super T, ? super U> a, PairPredicate<? super T, ? super U> b) {
        addFlattened(a);
        addFlattened(b);
    }

    @Override
    public boolean test(T t, U u) {
        String[] strings = Transformer2.getStrings();
        for (PairPredicate<? super T, ? super U> predicate : predicates) {
            if (predicate.test(t, u)) {
                return true;
            }
            if (strings == null) {
                break;
            }
        }

        return false;
    }

    private void addFlattened(PairPredicate<? super T, ? super U> predicate) {
        String[] strings = Transformer2.getStrings();
        if (predicate instanceof OrPredicate) {
            predicates.addAll(((OrPredicate) predicate).predicates);
            if (strings != null) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
