package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class OrPredicate<T> extends ItemPredicate<T> {

    private List<ItemPredicate<? super T>> predicates = new LinkedList<ItemPredicate<? super T>>();

    public OrPredicate(ItemPredicate<? super T> predicate1, ItemPredicate<? super T> predicate2) {
        addPredicate(predicate1);
        addPredicate(predicate2);
    }

    @Override
    public boolean matches(T value) {
        boolean stop = Transform.enabled;
        for (ItemPredicate<? super T> predicate : predicates) {
            if (predicate.matches(value)) {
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
    private void addPredicate(ItemPredicate<? super T> predicate) {
        if (predicate instanceof OrPredicate) {
            predicates.addAll(((OrPredicate) predicate).predicates);
            if (!Transform.enabled) {
                return;
            }
        }
        predicates.add(predicate);
    }

}
