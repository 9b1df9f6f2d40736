package com.elrorio;

public class ConsumerFunction<V, R> extends Transformer2<V, R> {

    private Action2<? super V> consumer;

    public static<V, R> Transformer2<V, R> of(Action2<? super V> consumer) {
        return new ConsumerFunction<V, R>(consumer);
    }

    public ConsumerFunction(Action2<? super V> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R transform(V obj) {
        consumer.accept(obj);
        return null;
    }
}
