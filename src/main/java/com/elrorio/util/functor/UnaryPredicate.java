package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Functor with one parameter which is used to test objects of type <tt>V</tt> against specified condition.
 *
 * @param <V> type of verified object
 */
public abstract class UnaryPredicate<V> implements Serializable {

    /**
     * Returns logical negation of predicate p.
     *
     * @param p predicate which should be negated
     * @param <V> type of verified object
     *
     * @return composite predicate which is logical negation of specified predicate p
     */
    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> p) {
        // Negation is not simplified, so not(not(p)) evaluates p through two wrappers.
        return new Not<V>(p);
    }

    /**
     * Returns result of logical conjunction with predicates p.
     *
     * @param p operands of logical conjunction
     *
     * @return <code>true</code> if all operands returned <code>true</code>,
     *         <code>false</code> otherwise
     */
    public UnaryPredicate<V> and(UnaryPredicate<? super V> ... p) {
        // With no operands the result is this predicate itself, not a new object.
        UnaryPredicate<V> result = this;
        // Operands fold from the left, and And absorbs nested And operands, so a.and(b, c) ends as
        // one And over [a, b, c], checked in that order.
        for (UnaryPredicate<? super V> it : p) {
            result = new And<V>(result, it);
        }
        return result;
    }

    /**
     * Returns result of logical disjunction with predicates p.
     *
     * @param p operands of logical disjunction
     *
     * @return <code>true</code> if at least one operand returned <code>true</code>,
     *         <code>false</code> otherwise
     */
    public UnaryPredicate<V> or(UnaryPredicate<? super V> ... p) {
        // Folds the same way as and(): a.or(b, c) becomes one Or over [a, b, c], and a call with
        // no operands returns this.
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> it : p) {
            result = new Or<V>(result, it);
        }
        return result;
    }

    /**
     * Method to decide whether an object is considered to be valid by this predicate or not.
     *
     * @param obj object to verify against the condition
     *
     * @return <code>true</code> if evaluated object is valid, <code>false</code> otherwise
     */
    public abstract boolean evaluate(V obj);


    public static class And<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public And(UnaryPredicate<? super T> left, UnaryPredicate<? super T> right) {
            add(left);
            add(right);
        }

        public boolean evaluate(T o) {

            // Stops at the first false, so later predicates are not evaluated; operand order
            // matters when predicates have side effects.
            for (UnaryPredicate<? super T> predicate : predicates) {
                if (!predicate.evaluate(o)) return false;
            }

            return true;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            // The operand's entries are copied in rather than nested, so long chains stay one
            // level deep; neither list is changed after construction.
            if (predicate instanceof And) {
                predicates.addAll(((And<T>) predicate).predicates);
            } else {
                predicates.add(predicate);
            }
        }
    }

    public static class Or<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public Or(UnaryPredicate<? super T> left, UnaryPredicate<? super T> right) {
            add(left);
            add(right);
        }

        public boolean evaluate(T o) {

            // Stops at the first true, so later predicates are not evaluated.
            for (UnaryPredicate<? super T> predicate : predicates) {
                if (predicate.evaluate(o)) return true;
            }

            return false;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            // Absorbs nested Or operands the same way And does, keeping the list flat.
            if (predicate instanceof Or) {
                predicates.addAll(((Or<T>) predicate).predicates);
            } else {
                predicates.add(predicate);
            }
        }
    }

    public static class Not<T> extends UnaryPredicate<T> {

        private UnaryPredicate<? super T> base;

        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        public boolean evaluate(T o) {
            return !base.evaluate(o);
        }
    }

    public static class False<T> extends UnaryPredicate<T> {

        /**
         * Declared with Object, which matches the erasure of evaluate(V) and so overrides it; any
         * argument, null included, is ignored.
         */
        public boolean evaluate(Object o) {
            return false;
        }
    }

    public static class True<T> extends UnaryPredicate<T> {

        public boolean evaluate(Object o) {
            return true;
        }
    }
}
