package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * A logical conjunction of binary predicates.
 */
public class BinaryPredicate$And<T, U> extends BinaryPredicate<T, U> {

    private final List<BinaryPredicate<? super T, ? super U>> predicates;


    /**
     * Sets an instance of this class.
     *
     * @param left a predicate.
     * @param right a predicate.
     */
    public BinaryPredicate$And
        (BinaryPredicate<? super T, ? super U> left, BinaryPredicate<? super T, ? super U> right)
    {
        predicates = CollectionTools.newLinkedList();
        add(left);
        add(right);
    }


    /**
     * Evaluates an instance of this class.
     *
     * @return <code>true</code> if all predicates hold for the given values.
     */
    @Override
    public boolean evaluate(T t, U u)
    {
        boolean stop = UnaryFunction.breakFlag;
        for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
            if (!predicate.evaluate(t, u)) {
                return false;
            }
            if (stop) {
                break;
            }
        }
        return true;
    }


    @SuppressWarnings("unchecked")
    private void add(BinaryPredicate<? super T, ? super U> predicate) {
        if (predicate instanceof BinaryPredicate$And) {
            predicates.addAll(((BinaryPredicate$And)predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
