package com.elrorio;

import java.util.LinkedList;
import java.util.List;

/**
 * <code>AndPredicate</code> a Predicate combination of two separate predicates connected by a logical AND.
 *
 */
public class AndPredicate<T> extends Predicate<T> {

    private List<Predicate<? super T>> predicates = new LinkedList<Predicate<? super T>>();

    /**
     * Constructs a new instance that delegates to the supplied predicates.
     *
     * @param first  left hand side of this element.
     * @param second right hand side of this element.
     */
    public AndPredicate(Predicate<? super T> first,
                        Predicate<? super T> second) {
        addPredicate(first);
        addPredicate(second);
    }

    @Override
    public boolean test(T t) {
        for (Predicate<? super T> predicate : predicates) {
            if (!predicate.test(t)) {
                return false;
            }
            if (stopFlag) {
                break;
            }
        }
        return true;
    }

    // Nested AND predicates are flattened into this one.
    private void addPredicate(Predicate<? super T> predicate) {
        if (predicate instanceof AndPredicate) {
            predicates.addAll(((AndPredicate<? super T>) predicate).predicates);
            if (!stopFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
