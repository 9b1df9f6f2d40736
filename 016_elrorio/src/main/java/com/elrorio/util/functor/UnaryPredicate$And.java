package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * A logical conjunction predicate.
 */
public class UnaryPredicate$And<T> extends UnaryPredicate<T> {

    private final List<UnaryPredicate<? super T>> predicates;


    /**
     * Sets an instance of this class.
     *
     * @param left a unary predicate.
     * @param right another unary predicate.
     */
    public UnaryPredicate$And
            (UnaryPredicate<? super T> left, UnaryPredicate<? super T> right)
    {
        predicates = CollectionTools.newLinkedList();
        add(left);
        add(right);
    }


    /**
     * Evaluates an instance of this class.
     *
     * @param t a value to evaluate.
     * @return a result of the evaluation.
     */
    @Override
    public boolean evaluate(T t) {
        boolean stop = UnaryFunction.breakFlag;
        for (UnaryPredicate<? super T> predicate : predicates) {
            if (!predicate.evaluate(t)) {
                return false;
            }
            if (stop) {
                break;
            }
        }
        return true;
    }


    @SuppressWarnings("unchecked")
    private void add(UnaryPredicate<? super T> predicate) {
        if (predicate instanceof UnaryPredicate$And) {
            predicates.addAll(((UnaryPredicate$And) predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
