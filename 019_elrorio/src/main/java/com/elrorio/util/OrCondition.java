package com.elrorio.util;

import java.util.LinkedList;
import java.util.List;

public class OrCondition extends Condition2 {
    
    private List<Condition2> conditions = new LinkedList<Condition2>();

    public OrCondition(Condition2 a, Condition2 b) {
        addCondition(a);
        addCondition(b);
    }

    @Override
    public boolean test() {
        String[] strings = Transformer.getStrings();
        for (Condition2 c : conditions) {
            if (c.test())
                return true;
            if (strings == null)
                return false;
        }
        return false;
    }
    
    private void addCondition(Condition2 c) {
        String[] strings = Transformer.getStrings();
        if (c instanceof OrCondition) {
            conditions.addAll(((OrCondition)c).conditions);
            if (strings != null)
                return;
        }
        conditions.add(c);
    }
}
