package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A predicate formed on the arguments of a bivariate function.
 *
 * @param <F> type of the first argument
 * @param <S> type of the second argument
 */
public abstract class BinaryPredicate<F, S> implements Serializable {

    /**
     * Factory method performing the operation of negating the given <code>predicate</code>.
     *
     * @param predicate the predicate to negate
     * @param <F>       type of the first argument
     * @param <S>       type of the second argument
     * @return a predicte evaluating the negation of the given <code>predicate</code>
     */
    public static <F, S> BinaryPredicate<F, S> not(BinaryPredicate<? super F, ? super S> predicate) {
        return new Not<F, S>(predicate);
    }

    /**
     * Evaluates the boolean result of this predicate for the given arguments.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return evaluation result on arguments
     */
    public abstract boolean evaluate(F first, S second);

    /**
     * Returns a predicate representing the conjunction of this predicate with the predicates
     * <code>others</code>.
     *
     * @param others the other predicates
     * @return a conjunction predicate.
     */
    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... others) {
        BinaryPredicate<F, S> base = this;
        String[] guard = UnaryFunction.getGuard();
        for (BinaryPredicate<? super F, ? super S> other : others) {
            base = new And<F, S>(base, other);
            if (guard != null)
                return base;
            if (guard != null) {
                break;
            }
        }
        return base;
    }

    /**
     * Returns a predicate representing the disjunction of this predicate with the predicates
     * <code>others</code>.
     *
     * @param others the other predicates
     * @return a disjunction predicate.
     */
    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... others) {
        BinaryPredicate<F, S> base = this;
        String[] guard = UnaryFunction.getGuard();
        for (BinaryPredicate<? super F, ? super S> other : others) {
            base = new Or<F, S>(base, other);
            if (guard != null)
                return base;
            if (guard != null) {
                break;
            }
        }
        return base;
    }

    /**
     * Implementation of a predicate negating the evaluation of another predicte.
     *
     * @param <T> the type of the first argument
     * @param <U> the type of the second arhument
     */
    public static class Not<T, U> extends BinaryPredicate<T, U> {

        private BinaryPredicate<? super T, ? super U> base;

        /**
         * Constructor.
         *
         * @param base the predicate to negate
         */
        public Not(BinaryPredicate<? super T, ? super U> base) {
            this.base = base;
        }

        /**
         * {@inheritDoc BinaryPredicate#evaluate(Object, Object)}
         */
        @Override
        public boolean evaluate(T first, U second) {
            return !base.evaluate(first, second);
        }
    }

    /**
     * Implementation of a false predicate.
     */
    public static class False<T, U> extends BinaryPredicate<T, U> {

        /**
         * {@inheritDoc BinaryPredicate#evaluate(Object, Object)}
         */
        @Override
        public boolean evaluate(T first, U second) {
            return false;
        }
    }

    /**
     * Implementation of a true predicate.
     */
    public static class True<T, U> extends BinaryPredicate<T, U> {

        /**
         * {@inheritDoc BinaryPredicate#evaluate(Object, Object)}
         */
        @Override
        public boolean evaluate(T first, U second) {
            return true;
        }
    }

    /**
     * Implementation of a predicate performing the conjunction of two predicates
     */
    public static class And<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the conjunction
         * @param right the second predicate of the conjunction
         */
        public And(BinaryPredicate<? super T, ? super U> left, BinaryPredicate<? super T, ? super U> right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate(T first, U second) {
            String[] guard = UnaryFunction.getGuard();
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                boolean evaluate = predicate.evaluate(first, second);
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

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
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
     * Implementation of a predicate performing the disjunction of two predicates.
     */
    public static class Or<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        /**
         * Constructor.
         *
         * @param left  the first predicate of the disjunction
         * @param right the second predicate of the disjunction
         */
        public Or(BinaryPredicate<? super T, ? super U> left, BinaryPredicate<? super T, ? super U> right) {
            add(left);
            add(right);
        }

        @Override
        public boolean evaluate(T first, U second) {
            String[] guard = UnaryFunction.getGuard();
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                boolean evaluate = predicate.evaluate(first, second);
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

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
            String[] guard = UnaryFunction.getGuard();
            if (predicate instanceof Or) {
                predicates.addAll((((Or) predicate).predicates));
                if (guard == null)
                    return;
            }
            predicates.add(predicate);
        }
    }
}
