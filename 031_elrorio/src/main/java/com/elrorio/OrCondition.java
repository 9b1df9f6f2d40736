package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class OrCondition extends Condition {

    private List<Condition> conditions = new LinkedList<Condition>();

    public OrCondition(Condition condition1, Condition condition2) {
        addFlattened(condition1);
        addFlattened(condition2);
    }

    @Override
    public boolean evaluate() {
        boolean flag = ConditionControl.flag;
        for (Condition condition : conditions) {
            if (condition.evaluate()) return true;
            if (flag) {
                break;
            }
        }
        return false;
    }

    private void addFlattened(Condition condition) {
        if (condition instanceof OrCondition) {    // Flatten
            conditions.addAll(((OrCondition) condition).conditions);
            if (!ConditionControl.flag) {
                return;
            }
        }
        conditions.add(condition);
    }
}
