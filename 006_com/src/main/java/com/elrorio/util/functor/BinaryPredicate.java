package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class BinaryPredicate<F, S> implements Serializable {

    public static <F, S> BinaryPredicate<F, S> not(BinaryPredicate<? super F, ? super S> base) {
        return new Not<F, S>(base);
    }

    public abstract boolean evaluate(F first, S second);

    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... others) {
        BinaryPredicate<F, S> result = this;
        for (BinaryPredicate<? super F, ? super S> other : others) {
            result = new And<F, S>(result, other);
        }
        return result;
    }

    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... others) {
        BinaryPredicate<F, S> result = this;
        for (BinaryPredicate<? super F, ? super S> other : others) {
            result = new Or<F, S>(result, other);
        }
        return result;
    }

    public static class True<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T first, U second) {
            return true;
        }

    }

    public static class False<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T first, U second) {
            return false;
        }

    }

    public static class Not<T, U> extends BinaryPredicate<T, U> {

        private BinaryPredicate<? super T, ? super U> base;

        public Not(BinaryPredicate<? super T, ? super U> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T first, U second) {
            return !base.evaluate(first, second);
        }

    }

    public static class Or<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public Or(BinaryPredicate<? super T, ? super U> first, BinaryPredicate<? super T, ? super U> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T first, U second) {
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                if (predicate.evaluate(first, second)) return true;
            }
            return false;
        }

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
            if (predicate instanceof Or) {
                Or<T, U> or = (Or<T, U>) predicate;
                predicates.addAll(or.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

    public static class And<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public And(BinaryPredicate<? super T, ? super U> first, BinaryPredicate<? super T, ? super U> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T first, U second) {
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                if (!predicate.evaluate(first, second)) return false;
            }
            return true;
        }

        private void add(BinaryPredicate<? super T, ? super U> predicate) {
            if (predicate instanceof And) {
                And<T, U> and = (And<T, U>) predicate;
                predicates.addAll(and.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

}
