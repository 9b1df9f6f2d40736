/*
 * Joins argument-free conditions by AND, flattening AndCondition operands into one list that is
 * evaluated left to right.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class AndCondition extends Condition2 {

    private List<Condition2> conditions;

    public AndCondition(Condition2 leftCondition, Condition2 rightCondition) {
        conditions = new LinkedList<Condition2>();
        addCondition(leftCondition);
        addCondition(rightCondition);
    }

    @Override
    public boolean evaluate() {
        for (Condition2 condition : conditions) {
            boolean result = condition.evaluate();
            // Short-circuits: conditions after the first false one are never evaluated, so their
            // side effects are skipped.
            if (!result) return false;
        }
        return true;
    }

    private void addCondition(Condition2 condition) {
        boolean conditionIsAnd = condition instanceof AndCondition;
        // Copies the operand's entries, so (a and b) and c holds [a, b, c].
        if (conditionIsAnd) conditions.addAll(((AndCondition) condition).conditions);
        else                conditions.add(condition);
    }

}
