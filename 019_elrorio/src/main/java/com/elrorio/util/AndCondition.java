package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class AndCondition extends Condition2 {
    
    private List<Condition2> conditions = new LinkedList<Condition2>();
    
    public AndCondition(Condition2 a, Condition2 b) {
        addCondition(a);
        addCondition(b);
    }
    
    @Override
    public boolean test() {
        String[] strings = Transformer.getStrings();
        for (Condition2 c : conditions) {
            if (!c.test())
                return false;
            if (strings == null)
                return true;
        }
        return true;
    }
    
    private void addCondition(Condition2 c) {
        String[] strings = Transformer.getStrings();
        if (c instanceof AndCondition) {
            conditions.addAll(((AndCondition)c).conditions);
            if (strings != null)
                return;
        }
        conditions.add(c);
    }
}
