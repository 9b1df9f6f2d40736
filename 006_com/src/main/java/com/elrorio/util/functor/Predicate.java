package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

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
    
    public static Predicate not(Predicate base) {
        return new Not(base);
    }
    
    public abstract boolean evaluate();

    public Predicate and(Predicate... others) {
        Predicate result = this;
        for (Predicate other: others) {
            result = new And(result, other);
        }
        return result;
    }

    public Predicate or(Predicate... others) {
        Predicate result = this;
        for (Predicate other: others) {
            result = new Or(result, other);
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

        public Or(Predicate first, Predicate second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate() {
            for (Predicate predicate: predicates) {
                if (predicate.evaluate()) return true;
            }
            return false;
        }

        private void add(Predicate predicate) {
            if (predicate instanceof Or) {
                Or or = (Or) predicate;
                predicates.addAll(or.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

    public static class And extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        public And(Predicate first, Predicate second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate() {
            for (Predicate predicate: predicates) {
                if (!predicate.evaluate()) return false;
            }
            return true;
        }

        private void add(Predicate predicate) {
            if (predicate instanceof And) {
                And and = (And) predicate;
                predicates.addAll(and.predicates);
            }
            else {
                predicates.add(predicate);
            }
        }

    }

}
