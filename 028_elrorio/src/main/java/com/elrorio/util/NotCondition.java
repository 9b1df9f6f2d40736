package com.elrorio.util;

public class NotCondition extends Condition2 {

    private Condition2 condition;

    public NotCondition(Condition2 condition) {
        this.condition = condition;
    }

    @Override
    public boolean holds() {
        return !condition.holds();
    }
}
