package com.elrorio.util.functor;

import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A predicate formed on a unary (single-argument) function.
 *
 * @param <V> the argument type of the unit function
 */
public abstract class UnaryPredicate<V> implements Serializable {

    /**
     * Factory method performing the operation of negating the given <code>predicate</code>.
     *
     * @param predicate the predicate to negate
     * @param <V>       the argument type of the unit function
     * @return a predicte evaluating the negation of the given <code>predicate</code>
     */
    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> predicate) {
        return new Not<V>(predicate);
    }

    /**
     * Evaluates the result of the predicate at run-time.
     *
     * @param argument the argument to evaluate
     * @return <code>true</code> if predicate represented by this implementation evaluates to true at runtime.
     * <code>false</code> otherwise
     */
    public abstract boolean evaluate(V argument);

    /**
     * Returns a predicate representing the conjunction predicate of this predicate and the predicates
     * <code>others</code>.
     *
     * @param others the other predicates
     * @return a conjunction predicate.
     */
    public UnaryPredicate<V> and(UnaryPredicate<? super V>... others) {
        UnaryPredicate<V> base = this;
        for (UnaryPredicate<? super V> other : others) {
            base = new And(base, other);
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
    public UnaryPredicate<V> or(UnaryPredicate<? super V>... others) {
        UnaryPredicate<V> base = this;
        String[] guard = UnaryFunction.getGuard();
        for (UnaryPredicate<? super V> other : others) {
            base = new Or(base, other);
            if (guard != null)
                break;
            if (guard != null) {
                break;
            }
        }
        if (Parameters.flowFlag()) {
            UnaryFunction.setGuard(new String[5]);
        }
        return base;
    }

    /**
     * Predicate implementation that performs a conjunction on other predicates.
     */
    public static class And<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the conjunction
         * @param right the second predicate of the conjunction
         */
        public And(UnaryPredicate<? super T> left, UnaryPredicate<? super T> right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate(T argument) {
            String[] guard = UnaryFunction.getGuard();
            for (UnaryPredicate<? super T> predicate : predicates) {
                boolean evaluate = predicate.evaluate(argument);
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

        private void add(UnaryPredicate<? super T> predicate) {
            if (predicate instanceof And) {
                predicates.addAll((((And) predicate).predicates));
            } else {
                predicates.add(predicate);
            }
        }
    }


    /**
     * Predicate implementation that performs a disjunction on other predicates.
     */
    public static class Or<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the disjunction
         * @param right the second predicate of the disjunction
         */
        public Or(UnaryPredicate<? super T> left, UnaryPredicate<? super T> right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate(T argument) {
            String[] guard = UnaryFunction.getGuard();
            for (UnaryPredicate<? super T> predicate : predicates) {
                boolean evaluate = predicate.evaluate(argument);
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

        private void add(UnaryPredicate<? super T> predicate) {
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
    public static class Not<T> extends UnaryPredicate<T> {

        private UnaryPredicate<? super T> base;

        /**
         * Constructor.
         *
         * @param base the predicate to negate
         */
        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        /**
         * {@inheritDoc UnaryPredicate#evaluate(Object)}
         */
        @Override
        public boolean evaluate(T argument) {
            return !base.evaluate(argument);
        }
    }

    /**
     * Predicate implementation that returns true.
     */
    public static class True<T> extends UnaryPredicate<T> {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean evaluate(T argument) {
            return true;
        }
    }

    /**
     * Predicate implementation that returns false.
     */
    public static class False<T> extends UnaryPredicate<T> {

        /**
         * {@inheritDoc UnaryPredicate#evaluate(Object)}
         */
        @Override
        public boolean evaluate(T argument) {
            return false;
        }
    }
}
