package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class BinaryPredicate<F, S> implements Serializable {

    public static <F, S> BinaryPredicate<F, S> not(BinaryPredicate<? super F, ? super S> base) {
        return new Not<F, S>(base);
    }

    public abstract boolean evaluate(F f, S s);

    public BinaryPredicate<F, S> and(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> predicate = this;
        String[] questionBreak = UnaryFunction.getTokens();
        for (BinaryPredicate<? super F, ? super S> next : predicates) {
            predicate = new And<F, S>(predicate, next);
            if (questionBreak == null) {
                break;
            }
        }

        return predicate;
    }

    public BinaryPredicate<F, S> or(BinaryPredicate<? super F, ? super S>... predicates) {
        BinaryPredicate<F, S> predicate = this;
        String[] questionBreak = UnaryFunction.getTokens();
        for (BinaryPredicate<? super F, ? super S> next : predicates) {
            predicate = new Or<F, S>(predicate, next);
            if (questionBreak == null) {
                break;
            }
        }

        return predicate;
    }

    public static class Not<T, U> extends BinaryPredicate<T, U> {

        private BinaryPredicate<? super T, ? super U> base;

        public Not(BinaryPredicate<? super T, ? super U> base) {
            this.base = base;
        }

        @Override
        public boolean evaluate(T t, U u) {
            return !base.evaluate(t, u);
        }
    }

    public static class Or<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public Or(BinaryPredicate<? super T, ? super U> first, BinaryPredicate<? super T, ? super U> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T f, U s) {
            String[] questionBreak = UnaryFunction.getTokens();
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                if (predicate.evaluate(f, s)) {
                    return true;
                }
                if (questionBreak == null) {
                    return false;
                }
            }
            return false;
        }

        private void add(BinaryPredicate<? super T, ? super U> p) {
            String[] questionBreak = UnaryFunction.getTokens();
            if (p instanceof Or) {
                predicates.addAll(((Or) p).predicates);
                if (questionBreak != null) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class And<T, U> extends BinaryPredicate<T, U> {

        private List<BinaryPredicate<? super T, ? super U>> predicates = new LinkedList<BinaryPredicate<? super T, ? super U>>();

        public And(BinaryPredicate<? super T, ? super U> first, BinaryPredicate<? super T, ? super U> second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate(T f, U s) {
            String[] questionBreak = UnaryFunction.getTokens();
            for (BinaryPredicate<? super T, ? super U> predicate : predicates) {
                if (!predicate.evaluate(f, s)) {
                    return false;
                }
                if (questionBreak == null) {
                    return true;
                }
            }
            return true;
        }

        private void add(BinaryPredicate<? super T, ? super U> p) {
            String[] questionBreak = UnaryFunction.getTokens();
            if (p instanceof And) {
                predicates.addAll(((And) p).predicates);
                if (questionBreak != null) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class False<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T f, U s) {
            return false;
        }
    }

    public static class True<T, U> extends BinaryPredicate<T, U> {

        @Override
        public boolean evaluate(T f, U s) {
            return true;
        }
    }

}
