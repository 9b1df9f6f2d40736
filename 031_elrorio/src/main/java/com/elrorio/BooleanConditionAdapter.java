package com.elrorio;

public class BooleanConditionAdapter extends BoolExpr {

    public static BoolExpr of(ValueSource<Boolean> source) {
        return new BooleanConditionAdapter(source);
    }

    private ValueSource<Boolean> source;

    public BooleanConditionAdapter(ValueSource<Boolean> source) {
        this.source = source;
    }

    @Override
    public boolean evaluate() {
        return source.get();
    }
}
