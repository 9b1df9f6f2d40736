package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Applies a predicate to its context.
 */
public abstract class Predicate implements Serializable {

    public static final Predicate TRUE = new Predicate() {
        @Override
        public boolean evaluate() {
            return true;
        }
    };

    public static final Predicate FALSE = new Predicate() {
        @Override
        public boolean evaluate() {
            return false;
        }
    };

    public static Predicate not(final Predicate predicate) {
        return new Not(predicate);
    }

    public abstract boolean evaluate();

    public Predicate and(Predicate... Predicates) {
        boolean isActive = UnaryFunction.getEnabled();
        Predicate result = this;
        for (Predicate predicate : Predicates) {
            result = new And(result, predicate);
            if (!isActive) {
                return result;
            }
        }
        return result;
    }

    public Predicate or(Predicate... Predicates) {
        Predicate result = this;
        boolean isActive = UnaryFunction.isDisabled();
        for (Predicate predicate : Predicates) {
            result = new Or(result, predicate);
            if (isActive) {
                return result;
            }
        }
        return result;
    }

    public static class Not extends Predicate {

        private Predicate base;

        public Not(Predicate base) {
            this.base = base;
        }

        @Override
        public boolean evaluate() {
            return !base.evaluate();
        }
    }

    public static class Or extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        public Or(Predicate p1, Predicate p2) {
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate() {
            boolean isActive = UnaryFunction.isDisabled();
            for (Predicate predicate : predicates) {
                if (predicate.evaluate()) {
                    return true;
                }
                if (isActive) {
                    return false;
                }
            }
            return false;
        }

        private void add(Predicate p) {
            boolean isActive = UnaryFunction.isDisabled();
            if (p instanceof Or) {
                Or or = (Or) p;
                predicates.addAll(or.predicates);
                if (!isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }

    public static class And extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        public And(Predicate p1, Predicate p2) {
            add(p1);
            add(p2);
        }

        @Override
        public boolean evaluate() {
            boolean isActive = UnaryFunction.getEnabled();
            for (Predicate predicate : predicates) {
                if (!predicate.evaluate()) {
                    return false;
                }
                if (!isActive) {
                    return true;
                }
            }
            return true;
        }

        private void add(Predicate p) {
            boolean isActive = UnaryFunction.getEnabled();
            if (p instanceof And) {
                And and = (And) p;
                predicates.addAll(and.predicates);
                if (isActive) {
                    return;
                }
            }
            predicates.add(p);
        }
    }
}
