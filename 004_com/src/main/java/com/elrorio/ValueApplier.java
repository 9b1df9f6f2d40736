package com.elrorio;

public class ValueApplier<V, R> extends AbstractFunction<AbstractFunction<V, R>, R> {

    private V value;

    public ValueApplier(V item) {
        this.value = item;
    }

    @Override
    public R applyTo(AbstractFunction<V, R> fn) {
        return fn.applyTo(value);
    }

}
