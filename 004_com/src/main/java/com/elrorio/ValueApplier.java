package com.elrorio;

public class ValueApplier<V, R> extends Transform<Transform<V, R>, R> {

    private V value;

    public ValueApplier(V item) {
        this.value = item;
    }

    @Override
    public R applyTo(Transform<V, R> fn) {
        return fn.applyTo(value);
    }

}
