package com.elrorio;

public class ConsumerFunction<V, R> extends AbstractFunction<V, R> {

    private ChainedConsumer<? super V> consumer;

    public static <V, R> AbstractFunction<V, R> of(ChainedConsumer<? super V> consumer) {
        return new ConsumerFunction(consumer);
    }

    public ConsumerFunction(ChainedConsumer<? super V> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R apply(V value) {
        consumer.accept(value);

        return null;
    }
}
