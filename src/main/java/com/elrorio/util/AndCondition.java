/*
 * Argument-free counterpart of AndPredicate: holds only if every Condition2 holds, evaluated in
 * order and stopping at the first false.
 */
package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class AndCondition extends Condition2 {

    private List<Condition2> conditions = new LinkedList<>();

    public AndCondition(Condition2 c1, Condition2 c2) {
        addFlattened(c1);
        addFlattened(c2);
    }

    @Override
    public boolean evaluate() {
        for (Condition2 condition : conditions) {
            if (!condition.evaluate()) {
                return false;
            }
        }

        return true;
    }

    private void addFlattened(Condition2 condition) {
        // Nested AndConditions are spliced in, so a.and(b, c) evaluates the flat list [a, b, c]
        // rather than a tree.
        if (condition instanceof AndCondition) {
            conditions.addAll(((AndCondition) condition).conditions);
        } else {
            conditions.add(condition);
        }
    }
}
