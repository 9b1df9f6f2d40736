package com.elrorio.util.functor;

import com.elrorio.util.CollectionTools;

import java.util.List;

public class Predicate$And extends Predicate {

    final Predicate outer;

	private final List<Predicate> predicates;

    public Predicate$And(Predicate parent, Predicate left, Predicate right) {
        outer = parent;
        predicates = CollectionTools.newLinkedList();
        add(left);
        add(right);
    }


    @Override
	public boolean evaluate() {
        boolean stop = UnaryFunction.breakFlag;
        for (Predicate predicate : predicates) {
            if (!predicate.evaluate()) {
                return false;
            }
            if (stop) {
                break;
            }
        }
        return true;
    }


    private void add(Predicate predicate) {
        if (predicate instanceof Predicate$And) {
            predicates.addAll(((Predicate$And)predicate).predicates);
            if (!UnaryFunction.breakFlag) {
                return;
            }
        }
        predicates.add(predicate);
    }
}
