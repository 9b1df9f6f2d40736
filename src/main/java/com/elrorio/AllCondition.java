/*
 * Joins conditions with a logical AND. They are evaluated in insertion order, stopping at the
 * first one that is false. When an AllCondition is passed in, its members are copied into this
 * list instead of nesting it.
 */
package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class AllCondition extends Condition2 {

	private List<Condition2> conditions = new LinkedList<Condition2>();

    public AllCondition(Condition2 condition1, Condition2 condition2) {
        addFlattened(condition1);
        addFlattened(condition2);
    }

	public boolean evaluate() {
        for (Condition2 condition : conditions) {
            // Short-circuits on the first false member, so members after it are not evaluated.
            if (!condition.evaluate())
                return false;
            if (Predicate.stopFlag)
                break;
        }
		return true;
	}

    private void addFlattened(Condition2 condition) {
        if (condition instanceof AllCondition) {
            AllCondition all = (AllCondition) condition;
            // Copying the members keeps the list flat: AllCondition(AllCondition(a, b), c) holds
            // a, b and c when Predicate.stopFlag is false.
            conditions.addAll(all.conditions);
            if (!Predicate.stopFlag)
                return;
        }
        conditions.add(condition);
    }
}
