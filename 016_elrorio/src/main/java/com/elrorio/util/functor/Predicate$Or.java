package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

/**
 * A logical disjunction of predicates.
 */
public class Predicate$Or extends Predicate {

	private final List<Predicate> predicates;

    public Predicate$Or(Predicate left, Predicate right) {
        predicates = CollectionTools.newLinkedList();
        add(left);
        add(right);
    }


    @Override
	public boolean evaluate() {
        boolean stop = UnaryFunction.breakFlag;
        for (Predicate predicate : predicates) {
            if (predicate.evaluate()) {
                return true;
            }
            if (stop) {
                break;
            }
        }
        return false;
    }


    private void add(Predicate predicate) {
        if (predicate instanceof Predicate$Or) {
            predicates.addAll(((Predicate$Or)predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
