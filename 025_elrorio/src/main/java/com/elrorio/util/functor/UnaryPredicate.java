package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Applies a unary predicate to its context.
 */
public abstract class UnaryPredicate<V> implements Serializable {

    public static <V> UnaryPredicate<V> not(UnaryPredicate<? super V> criterion) {
        return new Not<V>(criterion);
    }

    public abstract boolean evaluate(V pValue);

    @SuppressWarnings("unchecked")
    public UnaryPredicate<V> and(UnaryPredicate<? super V>... predicates) {
        UnaryPredicate<V> result = this;
        UnaryPredicate<? super V>[] array = predicates;
        boolean isActive = UnaryFunction.getEnabled();
        int length = array.length;
        for (int i = 0; i < length; ++i) {
            UnaryPredicate<? super V> criterion = array[i];
            result = new UnaryPredicate.And<V>(result, criterion);
            if (!isActive) {
                return result;
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public UnaryPredicate<V> or(UnaryPredicate<? super V>... predicates) {
        boolean isActive = UnaryFunction.isDisabled();
        UnaryPredicate<V> result = this;
        UnaryPredicate<? super V>[] array = predicates;
        int length = array.length;
        for (int i = 0; i < length; ++i) {
            UnaryPredicate<? super V> criterion = array[i];
            result = new UnaryPredicate.Or<V>(result, criterion);
            if (isActive) {
                return result;
            }
        }
        return result;
    }

    public static class True<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(T pValue) {
            return true;
        }
    }

    public static class False<T> extends UnaryPredicate<T> {

        @Override
        public boolean evaluate(T pValue) {
            return false;
        }
    }

    public static class Or<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates;

        public Or(UnaryPredicate<? super T> p1, UnaryPredicate<? super T> p2) {
            this.predicates = new LinkedList<UnaryPredicate<? super T>>();
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate(T pValue) {
            boolean isActive = UnaryFunction.getEnabled();
            for (UnaryPredicate<? super T> next : predicates) {
                if (next.evaluate(pValue)) {
                    return true;
                }
                if (!isActive) {
                    return false;
                }
            }

            return false;
        }

        private void add(UnaryPredicate<? super T> p) {
            boolean isActive = UnaryFunction.isDisabled();
            if (p instanceof UnaryPredicate.Or) {
                Or<? super T> or = (Or<? super T>) p;
                predicates.addAll(or.predicates);
                if (!isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class And<T> extends UnaryPredicate<T> {

        private List<UnaryPredicate<? super T>> predicates;

        public And(UnaryPredicate<? super T> p1, UnaryPredicate<? super T> p2) {
            this.predicates = new LinkedList<UnaryPredicate<? super T>>();
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate(T pValue) {
            boolean isActive = UnaryFunction.isDisabled();
            for (UnaryPredicate<? super T> next : predicates) {
                if (!next.evaluate(pValue)) {
                    return false;
                }
                if (isActive) {
                    return true;
                }
            }

            return true;
        }

        private void add(UnaryPredicate<? super T> p) {
            boolean isActive = UnaryFunction.isDisabled();
            if (p instanceof And) {
                And<? super T> and = (And<? super T>) p;
                predicates.addAll(and.predicates);
                if (!isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class Not<T> extends UnaryPredicate<T> {

        private UnaryPredicate<? super T> base;

        public Not(UnaryPredicate<? super T> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T pValue) {
            return !base.evaluate(pValue);
        }
    }
}
