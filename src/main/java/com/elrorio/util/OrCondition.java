/*
 * Argument-free counterpart of OrPredicate: holds if any Condition2 holds, evaluated in order and
 * stopping at the first true.
 */
package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrCondition extends Condition2 {

    private List<Condition2> conditions = new LinkedList<>();

    public OrCondition(Condition2 c1, Condition2 c2) {
        addFlattened(c1);
        addFlattened(c2);
    }

    @Override
    public boolean evaluate() {
        for (Condition2 condition : conditions) {
            if (condition.evaluate()) {
                return true;
            }
        }

        return false;
    }

    private void addFlattened(Condition2 condition) {
        // Nested OrConditions are spliced in, so a.or(b, c) evaluates the flat list [a, b, c].
        if (condition instanceof OrCondition) {
            conditions.addAll(((OrCondition) condition).conditions);
        } else {
            conditions.add(condition);
        }
    }
}
