package com.elrorio.util.functor;

/**
 * The common base class for predicates.
 */
public abstract class Predicate {

    /**
     * A TRUE predicate.
     */
    public static final Predicate TRUE;

    /**
     * A FALSE predicate.
     */
    public static final Predicate FALSE;

    /**
     * Fetches a negation of specified predicate.
     *
     * @param predicate a predicate to negate.
     * @return a negated predicate.
     */
    public static Predicate not(Predicate predicate) {
        return new Predicate$Not(predicate);
    }


    // Behavior

    /**
     * Evaluates a logical value of this predicate.
     *
     * @return <code>true</code> if this predicate is true; <code>false</code>
     *  otherwise.
     */
    public abstract boolean evaluate();

    /**
     * Performs logical conjunction of this and specified predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of predicate.
     */
    public Predicate and(final Predicate... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        Predicate result = this;
        for (Predicate predicate : predicates) {
            result = new Predicate$And(this, result, predicate);
            if (stop) {
                break;
            }
        }
        return result;
    }

    /**
     * Performs logical disjunction of this and specified predicates.
     *
     * @param predicates one or more predicates to be applied.
     * @return an implementation of predicate.
     */
    public Predicate or(final Predicate... predicates) {
        boolean stop = UnaryFunction.breakFlag;
        Predicate result = this;
        for (Predicate predicate : predicates) {
            result = new Predicate$Or(result, predicate);
            if (stop) {
                break;
            }
        }
        return result;
    }


    // Static

    static {
        TRUE = new Predicate$True();

        FALSE = new Predicate$False();
    }
}
