package com.elrorio.util.functor;

import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Applies a binary predicate to its arguments.
 */
public abstract class BinaryPredicate<F, S> implements Serializable {

    public static <F, S> BinaryPredicate<F, S> not(BinaryPredicate<? super F, ? super S> predicate) {
        return new Not<F, S>(predicate);
    }

    public abstract boolean evaluate(F fObj, S sObj);

    @SuppressWarnings("unchecked")
    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> result = this;
        BinaryPredicate<? super F, ? super S>[] array = predicates;
        int length = array.length;
        boolean isActive = UnaryFunction.isDisabled();
        for (int i = 0; i < length; ++i) {
            BinaryPredicate<? super F, ? super S> predicate = array[i];
            result = new And<F, S>(result, predicate);
            if (isActive) {
                break;
            }
        }
        if (Parameters.getMarkers() != null) {
            UnaryFunction.setEnabled(!isActive);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> result = this;
        BinaryPredicate<? super F, ? super S>[] array = predicates;
        boolean isActive = UnaryFunction.isDisabled();
        int length = array.length;
        for (int i = 0; i < length; ++i) {
            BinaryPredicate<? super F, ? super S> predicate = array[i];
            result = new Or<F, S>(result, predicate);
            if (isActive) {
                return result;
            }
            if (isActive) {
                Parameters.setMarkers(new String[2]);
                break;
            }
        }
        return result;
    }

    public static class False<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T fObj, U sObj) {
            return false;
        }
    }

    public static class True<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T fObj, U sObj) {
            return true;
        }
    }

    public static class Or<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates;

        public Or(BinaryPredicate<? super T, ? super U> p1, BinaryPredicate<? super T, ? super U> p2) {
            this.predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate(T fObj, U sObj) {
            boolean isActive = UnaryFunction.isDisabled();
            for (BinaryPredicate<? super T, ? super U> next : predicates) {
                if (next.evaluate(fObj, sObj)) {
                    return true;
                }
                if (isActive) {
                    return false;
                }
            }

            return false;
        }

        private void add(BinaryPredicate<? super T, ? super U> p) {
            boolean isActive = UnaryFunction.getEnabled();
            if (p instanceof Or) {
                Or<? super T, ? super U> or = (Or<? super T, ? super U>) p;
                predicates.addAll(or.predicates);
                if (isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class Not<T, U> extends BinaryPredicate<T, U> {

        private BinaryPredicate<? super T, ? super U> base;

        public Not(BinaryPredicate<? super T, ? super U> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T fObj, U sObj) {
            return !base.evaluate(fObj, sObj);
        }
    }

    public static class And<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates;

        public And(BinaryPredicate<? super T, ? super U> p1, BinaryPredicate<? super T, ? super U> p2) {
            this.predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate(T fObj, U sObj) {
            boolean isActive = UnaryFunction.isDisabled();
            for (BinaryPredicate<? super T, ? super U> next : predicates) {
                if (!next.evaluate(fObj, sObj)) {
                    return false;
                }
                if (isActive) {
                    return true;
                }
            }

            return true;
        }

        private void add(BinaryPredicate<? super T, ? super U> p) {
            boolean isActive = UnaryFunction.getEnabled();
            if (p instanceof And) {
                And<? super T, ? super U> and = (And<? super T, ? super U>) p;
                predicates.addAll(and.predicates);
                if (isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }
}
