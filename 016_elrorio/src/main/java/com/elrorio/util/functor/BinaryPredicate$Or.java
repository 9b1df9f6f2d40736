package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * A logical disjunction of binary predicates.
 */
public class BinaryPredicate$Or<T, U> extends BinaryPredicate<T, U> {

    // Attributes

    private final List<BinaryPredicate<? super T, ? super U>> predicates;


    // Constructors

    /**
     * Sets an instance of this class.
     *
     * @param left a predicate.
     * @param right a predicate.
     */
    public BinaryPredicate$Or
        (BinaryPredicate<? super T, ? super U> left, BinaryPredicate<? super T, ? super U> right)
    {
        predicates = CollectionTools.newLinkedList ();
        add(left);
        add(right);
    }


    // BinaryPredicate

    /**
     * @see com.elrorio.util.functor.BinaryPredicate#evaluate(Object, Object)
     */
    @Override
    public boolean evaluate(T t, U u) {
        boolean stop = UnaryFunction.breakFlag;
        for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
            if (predicate.evaluate(t, u)) {
                return true;
            }
            if (stop) {
                break;
            }
        }
        return false;
    }


    @SuppressWarnings("unchecked")
    private void add(BinaryPredicate<? super T, ? super U> predicate) {
        if (predicate instanceof BinaryPredicate$Or) {
            predicates.addAll(((BinaryPredicate$Or)predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
