package com.elrorio.util;

public class ConsumerEvaluator<V, R> extends Evaluator<V, R> {

    private ItemSink<? super V> consumer;

    public static <V, R> Evaluator<V, R> of(ItemSink<? super V> consumer) {
        return new ConsumerEvaluator<>(consumer);
    }

    public ConsumerEvaluator(ItemSink<? super V> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R evaluate(V arg) {
        consumer.accept(arg);

        return null;
    }
}
