package com.elrorio.util.functor;

import com.elrorio.util.Parameters;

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

    public Predicate and(Predicate... predicates) {
        Predicate predicate = this;
        String[] questionBreak = UnaryFunction.getTokens();
        for (Predicate next : predicates) {
            predicate = new And(predicate, next);
            if (questionBreak == null) {
                break;
            }
        }

        return predicate;
    }

    public Predicate or(Predicate... predicates) {
        Predicate predicate = this;
        String[] questionBreak = UnaryFunction.getTokens();
        for (Predicate next : predicates) {
            predicate = new Or(predicate, next);
            if (questionBreak == null) {
                break;
            }
        }

        if (Parameters.getFlags() != null) {
            UnaryFunction.setTokens(new String[2]);
        }

        return predicate;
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
            String[] questionBreak = UnaryFunction.getTokens();
            for (Predicate predicate : predicates) {
                if (predicate.evaluate()) {
                    return true;
                }
                if (questionBreak == null) {
                    break;
                }
            }

            return false;
        }

        private void add(Predicate p) {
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

    public static class And extends Predicate {

        private List<Predicate> predicates = new LinkedList<Predicate>();

        public And(Predicate first, Predicate second) {
            add(first);
            add(second);
        }

        @Override
        public boolean evaluate() {
            String[] questionBreak = UnaryFunction.getTokens();
            for (Predicate predicate : predicates) {
                if (!predicate.evaluate()) {
                    return false;
                }
                if (questionBreak == null) {
                    break;
                }
            }

            return true;
        }

        private void add(Predicate p) {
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

}
