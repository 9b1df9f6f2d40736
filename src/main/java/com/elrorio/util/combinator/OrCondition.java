/*
 * OR over argument-free conditions held in a flat list, where an OrCondition operand is replaced
 * by its own conditions.
 */
package com.elrorio.util.combinator;

import java.util.LinkedList;
import java.util.List;

public class OrCondition extends Condition2 {

    private List<Condition2> conditions;

    public OrCondition(Condition2 leftOperand, Condition2 rightOperand) {
        this.conditions = new LinkedList<Condition2>();
        addCondition(leftOperand);
        addCondition(rightOperand);
    }

    @Override
    public boolean evaluate() {
        for (Condition2 condition : conditions) {
            boolean result = condition.evaluate();
            // Stops at the first true condition; for the list [FALSE, TRUE, c] it returns true
            // after two checks and c never runs.
            if (result) return true;
        }
        return false;
    }

    private void addCondition(Condition2 condition) {
        boolean conditionIsOr = condition instanceof OrCondition;
        if (conditionIsOr) conditions.addAll(((OrCondition) condition).conditions);
        else conditions.add(condition);
    }

}
