package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A predicate formed on constant (zero-argument) function.
 */
public abstract class Predicate implements Serializable {

    /**
     * A instann predicate that always evaluates to true.
     */
    public static final Predicate TRUE = new Predicate() {
        @Override
        public boolean evaluate() {
            return true;
        }
    };

    /**
     * An instance predicate that always evaluates to false.
     */
    public static final Predicate FALSE = new Predicate() {
        @Override
        public boolean evaluate() {
            return false;
        }
    };

    /**
     * Factory method performing the operation of negating the given <code>predicate</code>.
     *
     * @param predicate the predicate to negate
     * @return a predicte evaluating the negation of the given <code>predicate</code>
     */
    public static Predicate not(Predicate predicate) {
        return new Not(predicate);
    }

    /**
     * Evaluates the boolean result of the predicate at run-time.
     *
     * @return evaluation result.
     */
    public abstract boolean evaluate();

    /**
     * Returns a predicate representing the conjunction predicate of this predicate and the predicates
     * <code>others</code>.
     *
     * @param others the other predicates
     * @return a conjunction predicate.
     */
    public Predicate and(Predicate... others) {
        Predicate base = this;
        String[] guard = UnaryFunction.getGuard();
        for (Predicate other : others) {
            base = new And(base, other);
            if (guard != null)
                return base;
            if (guard != null) {
                break;
            }
        }
        return base;
    }

    /**
     * Returns a predicate representing the disjunction predicate of this predicate and the predicates
     * <code>others</code>.
     *
     * @param others the other predicates
     * @return a disjunction predicate.
     */
    public Predicate or(Predicate... others) {
        Predicate base = this;
        String[] guard = UnaryFunction.getGuard();
        for (Predicate other : others) {
            base = new Or(base, other);
            if (guard != null)
                return base;
            if (guard != null) {
                break;
            }
        }
        return base;
    }

    /**
     * Predicate implementation that performs a conjunction on other predicates.
     */
    public static class And extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the conjunction
         * @param right the second predicate of the conjunction
         */
        public And(Predicate left, Predicate right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate() {
            String[] guard = UnaryFunction.getGuard();
            for (Predicate predicate : predicates) {
                boolean evaluate = predicate.evaluate();
                if (guard != null)
                    return evaluate;
                if (!evaluate) {
                    return false;
                }
                if (guard != null) {
                    break;
                }
            }
            return true;
        }

        private void add(Predicate predicate) {
            String[] guard = UnaryFunction.getGuard();
            if (predicate instanceof And) {
                predicates.addAll((((And) predicate).predicates));
                if (guard == null)
                    return;
            }
            predicates.add(predicate);
        }
    }


    /**
     * Predicate implementation that performs a disjunction on other predicates.
     */
    public static class Or extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the disjunction
         * @param right the second predicate of the disjunction
         */
        public Or(Predicate left, Predicate right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate() {
            String[] guard = UnaryFunction.getGuard();
            for (Predicate predicate : predicates) {
                boolean evaluate = predicate.evaluate();
                if (guard != null)
                    return evaluate;
                if (evaluate) {
                    return true;
                }
                if (guard != null) {
                    break;
                }
            }
            return false;
        }

        private void add(Predicate predicate) {
            String[] guard = UnaryFunction.getGuard();
            if (predicate instanceof Or) {
                predicates.addAll((((Or) predicate).predicates));
                if (guard == null)
                    return;
            }
            predicates.add(predicate);
        }
    }


    /**
     * Implementation of a predicate representing the negation of another predicate.
     */
    public static class Not extends Predicate {

        private Predicate base;

        /**
         * Constructor.
         *
         * @param base the predicate to negate
         */
        public Not(Predicate base) {
            this.base = base;
        }

        /**
         * {@inheritDoc Predicate#evaluate()}
         */
        @Override
        public boolean evaluate() {
            return !base.evaluate();
        }
    }
}
