/*
 * Boolean conditions that take no arguments and are evaluated on demand, composed the same way as
 * the argument-taking predicates: and and or fold their arguments left to right into And or Or
 * nodes that flatten nested nodes of their own kind, and not wraps a single condition. No result
 * is cached, so a composed condition is checked again in full on every call to evaluate.
 */
package com.elrorio.util.functor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class Predicate implements Serializable {

    public abstract boolean evaluate();

    // With no arguments this returns itself; p.and(q, r) ends as one And holding [p, q, r],
    // checked in that order until one is false.
    public Predicate and(Predicate... predicates) {
        Predicate result = this;

        for (Predicate predicate : predicates)
            result = new Predicate.And(result, predicate);

        return result;
    }

    public Predicate or(Predicate... predicates) {
        Predicate result = this;

        for (Predicate predicate : predicates)
            result = new Predicate.Or(result, predicate);

        return result;
    }

    public static Predicate not(Predicate predicate) {
        return new Predicate.Not(predicate);
    }

    // Shared constant instances, one anonymous subclass each, in place of the True and False
    // classes the other predicate types define.
    public final static Predicate TRUE = new Predicate() {
        public boolean evaluate() {
            return true;
        }

    };

    public final static Predicate FALSE = new Predicate() {
        public boolean evaluate() {
            return false;
        }

    };

    public static class Not extends Predicate {
        private Predicate base;

        public Not(Predicate base) {
            this.base = base;
        }

        public boolean evaluate() {
            return !base.evaluate();
        }

    }

    public static class And extends Predicate {
        private List<Predicate> predicates = new LinkedList<Predicate>();

        public And(Predicate a, Predicate b) {
            add(a);
            add(b);
        }

        public boolean evaluate() {
            for (Predicate predicate : predicates)
                if (!predicate.evaluate())
                    return false;
            return true;
        }

        private void add(Predicate predicate) {
            // Flattening here keeps the chained result one level deep; an Or argument is kept
            // whole as a single entry.
            if (predicate instanceof And)
                predicates.addAll(((And) predicate).predicates);
            else
                predicates.add(predicate);
        }

    }

    public static class Or extends Predicate {
        private List<Predicate> predicates = new LinkedList<Predicate>();

        public Or(Predicate a, Predicate b) {
            add(a);
            add(b);
        }

        public boolean evaluate() {
            for (Predicate predicate : predicates)
                if (predicate.evaluate())
                    return true;
            return false;
        }

        private void add(Predicate predicate) {
            if (predicate instanceof Or)
                predicates.addAll(((Or) predicate).predicates);
            else
                predicates.add(predicate);
        }
    }

}
