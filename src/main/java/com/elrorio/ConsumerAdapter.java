package com.elrorio;

public class ConsumerAdapter<F, S, R> extends BiMapper<F, S, R> {
    public static <F, S, R> BiMapper<F, S, R> fromConsumer(final PairConsumer<? super F, ? super S> consumer) {
        return new ConsumerAdapter<F, S, R>(consumer);
    }

    private PairConsumer<? super F, ? super S> consumer;

    public ConsumerAdapter(PairConsumer<? super F, ? super S> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R combine(F f, S s) {
        consumer.accept(f, s);
        return null;
    }
}
