package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * A logical disjunction of unary predicates.
 */
public class UnaryPredicate$Or<T> extends UnaryPredicate<T> {

    private final List<UnaryPredicate<? super T>> predicates;


    /**
     * Sets an instance of this class.
     *
     * @param left a unary predicate.
     * @param right a unary predicate.
     */
    public UnaryPredicate$Or
        (UnaryPredicate<? super T> left, UnaryPredicate<? super T> right)
    {
        predicates = CollectionTools.newLinkedList ();
        add(left);
        add(right);
    }


    /**
     * @see com.elrorio.util.functor.UnaryPredicate#evaluate(Object)
     */
    @Override
    public boolean evaluate(T t) {
        boolean stop = UnaryFunction.breakFlag;
        for (UnaryPredicate<? super T> predicate : predicates) {
            if (predicate.evaluate(t)) {
                return true;
            }
            if (stop) {
                break;
            }
        }
        return false;
    }


    @SuppressWarnings({"unchecked"})
    private void add(UnaryPredicate<? super T> predicate) {
        if (predicate instanceof UnaryPredicate$Or) {
            predicates.addAll(((UnaryPredicate$Or)predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
