package com.elrorio.util.functor;

/**
 * A common base class for binary predicates.
 */
public abstract class BinaryPredicate<F, S> {

    /**
     * Fetches a negation of specified predicate.
     *
     * @param predicate a predicate to negate.
     * @return a negated predicate.
     */
    public static <F, S> BinaryPredicate<F, S>
        not(BinaryPredicate<? super F, ? super S> predicate)
    {
        return new BinaryPredicate$Not<F, S>(predicate);
    }


    // Behavior

    /**
     * Evaluates an instance of BinaryPredicate.
     *
     * @return a result of the evaluation.
     */
    public abstract boolean evaluate(F arg0, S arg1);

    /**
     * Performs logical conjunction of this and specified predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of binary predicate.
     */
    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        BinaryPredicate<F, S> result = this;
        for (BinaryPredicate<? super F, ? super S> predicate : predicates) {
            result = new BinaryPredicate$And<F, S>(result, predicate);
            if (stop) {
                break;
            }
        }
        return result;
    }

    /**
     * Performs logical disjunction of this and specified binary predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of predicate.
     */
    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        BinaryPredicate<F, S> result = this;
        for (BinaryPredicate<? super F, ? super S> predicate : predicates) {
            result = new BinaryPredicate$Or<F, S>(result, predicate);
            if (stop) {
                break;
            }
        }
        return result;
    }
}
