package com.elrorio.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AndCondition extends Condition2 {

    private List<Condition2> conditions;

    public AndCondition(final Condition2 a, final Condition2 b) {
        this.conditions = new LinkedList<Condition2>();
        this.addCondition(a);
        this.addCondition(b);
    }

    @Override
    public boolean holds() {
        boolean result = false;
        for (Iterator<Condition2> iter = this.conditions.iterator(); iter.hasNext(); ) {
            result = iter.next().holds();
            if (!result) {
                return result;
            }
        }
        return true;
    }

    private void addCondition(Condition2 condition) {
        if (condition instanceof AndCondition) {
            this.conditions.addAll(((AndCondition)condition).conditions);
        } else {
            this.conditions.add(condition);
        }
    }
}
