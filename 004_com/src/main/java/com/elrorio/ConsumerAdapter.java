package com.elrorio;

public class ConsumerAdapter<F, S, R> extends BiMapper<F, S, R> {

    private BiAction<? super F, ? super S> consumer;

    public static <F, S, R> BiMapper<F, S, R> adapt(final BiAction<? super F, ? super S> consumer) {
        return new ConsumerAdapter<F, S, R>(consumer);
    }

    public ConsumerAdapter(BiAction<? super F, ? super S> consumer) {
        this.consumer = consumer;
    }

    public R combine(F f, S s) {
        consumer.accept(f, s);
        return null;
    }
}
