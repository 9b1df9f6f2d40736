package com.elrorio;

public class BooleanSourceAdapter implements ValueSource<Boolean> {

    public static ValueSource<Boolean> wrap(Condition condition) {
        return new BooleanSourceAdapter(condition);
    }

    private Condition source;

    public BooleanSourceAdapter(Condition source) {
        this.source = source;
    }

    @Override
    public Boolean evaluate() {
        return source.evaluate();
    }
}
