package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class UnaryPredicate<V> implements Serializable {

    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> base) {
        return new Not<V>(base);
    }

    public abstract boolean evaluate(V argument);

    public UnaryPredicate<V> and(UnaryPredicate<? super V>... others) {
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> other : others) {
            result = new And<V>(result, other);
        }
        return result;
    }

    public UnaryPredicate<V> or(UnaryPredicate<? super V>... others) {
        UnaryPredicate<V> result = this;
        for (UnaryPredicate<? super V> other : others) {
            result = new Or<V>(result, other);
        }
        return result;
    }

    public static class True<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(Object argument) {
            return true;
        }

    }

    public static class False<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(Object argument) {
            return false;
        }

    }

    public static class Not<T> extends UnaryPredicate<T> {

        private UnaryPredicate<? super T> base;

        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T argument) {
            return !base.evaluate(argument);
        }

    }

    public static class Or<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public Or(UnaryPredicate<? super T> first, UnaryPredicate<? super T> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T argument) {
            for (UnaryPredicate<? super T> predicate : predicates) {
                if (predicate.evaluate(argument)) return true;
            }
            return false;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            if (predicate instanceof Or) {
                Or<T> or = (Or<T>) predicate;
                predicates.addAll(or.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

    public static class And<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates = new LinkedList<UnaryPredicate<? super T>>();

        public And(UnaryPredicate<? super T> first, UnaryPredicate<? super T> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T argument) {
            for (UnaryPredicate<? super T> predicate : predicates) {
                if (!predicate.evaluate(argument)) return false;
            }
            return true;
        }

        private void add(UnaryPredicate<? super T> predicate) {
            if (predicate instanceof And) {
                And<T> and = (And<T>) predicate;
                predicates.addAll(and.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

}
