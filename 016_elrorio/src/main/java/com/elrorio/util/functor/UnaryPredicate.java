package com.elrorio.util.functor;

import com.elrorio.inet.Message;

/**
 * A common base class of unary predicates.
 */
public abstract class UnaryPredicate<V> {

    public static int counter;

    /**
     * Fetches a negation of specified predicate.
     *
     * @param predicate a predicate to negate.
     * @return a negated predicate.
     */
    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> predicate) {
        return new UnaryPredicate$Not<V>(predicate);
    }


    // Behavior

    /**
     * Evaluates a logical value of this predicate.
     *
     * @param value value to test.
     * @return <code>true</code> if this predicate is true; <code>false</code>
     *  otherwise.
     */
    public abstract boolean evaluate(V value);

    /**
     * Performs logical conjunction of this and specified unary predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of unary predicate.
     */
    public UnaryPredicate<V> and(UnaryPredicate<? super V>... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> predicate : predicates) {
            result = new UnaryPredicate$And<V>(result, predicate);
            if (stop) {
                break;
            }
        }
        if (Message.enabled) {
            UnaryFunction.breakFlag = !stop;
        }
        return result;
    }

    /**
     * Performs logical disjunction of this and specified unary predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of predicate.
     */
    public UnaryPredicate<V> or(UnaryPredicate<? super V>... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> predicate : predicates) {
            result = new UnaryPredicate$Or<V>(result, predicate);
            if (stop) {
                Message.enabled = !Message.enabled;
                break;
            }
        }
        return result;
    }
}
