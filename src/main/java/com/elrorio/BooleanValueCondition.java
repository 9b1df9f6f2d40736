package com.elrorio;

public class BooleanValueCondition extends Condition2{
    public static Condition2 of(ValueHolder<Boolean> source) {
        return new BooleanValueCondition(source);
    }
    @Override
    public boolean evaluate() {
        return source.get().booleanValue();
    }

    public BooleanValueCondition(ValueHolder<Boolean> source) {
        this.source = source;
    }

    private ValueHolder<Boolean> source;
}
