/*
 * Boolean tests on a single value that compose into larger tests. The and and or methods fold
 * their arguments left to right into And or Or nodes; each node flattens nested nodes of its own
 * kind, so a chain ends as one flat list tested in the order given and stopped at the first
 * deciding result. The wildcard bounds let a test written for a supertype join a test for V.
 */
package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class UnaryPredicate<V> implements Serializable {

    public abstract boolean evaluate(V value);

    // Returns this when called with no arguments. For p.and(q, r), the loop builds And[p, q] and
    // then an And over that node and r, which add flattens to [p, q, r].
    public UnaryPredicate<V> and(UnaryPredicate<? super V>... predicates) {
        UnaryPredicate<V> result = this;

        for (UnaryPredicate<? super V> predicate : predicates)
            result = new UnaryPredicate.And<V>(result, predicate);

        return result;
    }

    public UnaryPredicate<V> or(UnaryPredicate<? super V>... predicates) {
        UnaryPredicate<V> result = this;

        for (UnaryPredicate<? super V> predicate : predicates)
            result = new UnaryPredicate.Or<V>(result, predicate);

        return result;
    }

    // Gives no simplification: not(not(p)) keeps two Not nodes around p.
    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> predicate) {
        return new UnaryPredicate.Not<V>(predicate);
    }

    public static class True<T> extends UnaryPredicate<T> {
        public boolean evaluate(T value) {
            return true;
        }
    }

    public static class False<T> extends UnaryPredicate<T> {
        public boolean evaluate(T value) {
            return false;
        }
    }

    public static class Not<T> extends UnaryPredicate<T> {
        private UnaryPredicate<? super T> base;

        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        public boolean evaluate(T value) {
            return !base.evaluate(value);
        }

    }

    public static class And<T> extends UnaryPredicate<T> {
        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public And(UnaryPredicate<? super T> a, UnaryPredicate<? super T> b) {
            add(a);
            add(b);
        }

        public boolean evaluate(T value) {
            // Entries are tested in insertion order, so a cheap or likely-false test placed first
            // spares the later ones.
            for (UnaryPredicate<? super T> predicate : predicates)
                if (!predicate.evaluate(value))
                    return false;
            return true;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            if (predicate instanceof And)
                predicates.addAll(((And<? super T>) predicate).predicates);
            else
                predicates.add(predicate);
        }

    }

    public static class Or<T> extends UnaryPredicate<T> {
        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public Or(UnaryPredicate<? super T> a, UnaryPredicate<? super T> b) {
            add(a);
            add(b);
        }

        public boolean evaluate(T value) {
            for (UnaryPredicate<? super T> predicate : predicates)
                if (predicate.evaluate(value))
                    return true;
            return false;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            // An And passed to Or is kept whole, so p.and(q).or(r) gives Or[And[p, q], r].
            if (predicate instanceof Or)
                predicates.addAll(((Or<? super T>) predicate).predicates);
            else
                predicates.add(predicate);
        }
    }

}
