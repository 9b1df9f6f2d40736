/*
 * Boolean tests over a pair of arguments that compose into larger tests. The and and or methods
 * fold their arguments left to right into And or Or nodes, which flatten nested nodes of their own
 * kind, so a chain of calls ends as one flat list checked with short-circuiting in the order
 * given; not wraps a single test without flattening.
 */
package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"RedundantTypeArguments", "unchecked"})
public abstract class BinaryPredicate<F, S> implements Serializable {

    public abstract boolean evaluate(F value, S second);

    // Returns this unchanged when no predicates are passed. For p.and(q, r) the first step builds
    // And[p, q] and the second builds an And over that node and r, which add flattens into the
    // single list [p, q, r].
    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> result = this;

        for (BinaryPredicate<? super F, ? super S> predicate : predicates)
            result = new BinaryPredicate.And<F, S>(result, predicate);

        return result;
    }

    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> result = this;

        for (BinaryPredicate<? super F, ? super S> predicate : predicates)
            result = new BinaryPredicate.Or<F, S>(result, predicate);

        return result;
    }

    // Double negation is not simplified: not(not(p)) evaluates p through two Not nodes.
    public static <F, S> BinaryPredicate<F, S> not(BinaryPredicate<? super F, ? super S> predicate) {
        return new BinaryPredicate.Not<F, S>(predicate);
    }

    public static class True<T, U> extends BinaryPredicate<T, U> {
        public boolean evaluate(T value, U second) {
            return true;
        }
    }

    public static class False<T, U> extends BinaryPredicate<T, U> {
        public boolean evaluate(T value, U second) {
            return false;
        }
    }

    public static class Not<T, U> extends BinaryPredicate<T, U> {
        private BinaryPredicate<? super T, ? super U> base;

        public Not(BinaryPredicate<? super T, ? super U> base) {
            this.base = base;
        }

        public boolean evaluate(T value, U second) {
            return !base.evaluate(value, second);
        }
    }

    public static class And<T, U> extends BinaryPredicate<T, U> {
        /**
         * Filled only by add, so it holds no direct And entry; evaluate stops at the first false.
         */
        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public And(BinaryPredicate<? super T, ? super U> a, BinaryPredicate<? super T, ? super U> b) {
            add(a);
            add(b);
        }

        public boolean evaluate(T value, U second) {
            for (BinaryPredicate<? super T, ? super U> predicate : predicates)
                if (!predicate.evaluate(value, second))
                    return false;
            return true;
        }

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
            // Copies the other And's entries into this list rather than nesting it, which keeps
            // evaluation one loop deep however many and calls are chained.
            if (predicate instanceof And)
                predicates.addAll(((And<? super T, ? super U>) predicate).predicates);
            else
                predicates.add(predicate);
        }
    }

    public static class Or<T, U> extends BinaryPredicate<T, U> {
        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public Or(BinaryPredicate<? super T, ? super U> a, BinaryPredicate<? super T, ? super U> b) {
            add(a);
            add(b);
        }

        public boolean evaluate(T value, U second) {
            for (BinaryPredicate<? super T, ? super U> predicate : predicates)
                if (predicate.evaluate(value, second))
                    return true;
            return false;
        }

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
            // Mirrors And.add for Or nodes; an And passed here is kept as one entry, so a mixed
            // chain such as p.and(q).or(r) gives Or[And[p, q], r].
            if (predicate instanceof Or)
                predicates.addAll(((Or<? super T, ? super U>) predicate).predicates);
            else
                predicates.add(predicate);
        }
    }

}
