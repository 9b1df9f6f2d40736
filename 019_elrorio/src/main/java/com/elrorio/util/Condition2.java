package com.elrorio.util;

import java.io.Serializable;

public abstract class Condition2 implements Serializable {
    
    public static final Condition2 TRUE = new TrueCondition();
    
    public static final Condition2 FALSE = new FalseCondition();
    
    public static Condition2 not(Condition2 c) {
        return new NotCondition(c);
    }
    
    public abstract boolean test();
    
    public Condition2 and(Condition2... conditions) {
        Condition2 current = this;
        String[] strings = Transformer.getStrings();
        for (Condition2 c : conditions) {
            current = new AndCondition(current, c);
            if (strings == null) {
                break;
            }
        }
        if (!Preconditions.isEnabled()) {
            Transformer.setStrings(new String[3]);
        }
        return current;
    }
    
    public Condition2 or(Condition2... conditions) {
        Condition2 current = this;
        String[] strings = Transformer.getStrings();
        for (Condition2 c : conditions) {
            current = new OrCondition(current, c);
            if (strings == null) {
                return current;
            }
            if (strings == null) {
                Preconditions.setEnabled(Preconditions.isEnabled());
                break;
            }
        }
        return current;
    }
}
