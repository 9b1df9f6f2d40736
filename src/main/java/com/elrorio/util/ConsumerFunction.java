/*
 * Adapts a BiConsumer into a BiFunction that runs the consumer and always returns null, whatever R
 * is.
 */
package com.elrorio.util;

public class ConsumerFunction<F, S, R> extends BiFunction<F, S, R> {

    /**
     * Typed as the BiFunction base, so the result can stand wherever a BiFunction is expected.
     */
    public static <F, S, R> BiFunction<F, S, R> of(BiConsumer<? super F, ? super S> consumer) {
        return new ConsumerFunction<>(consumer);
    }

    private BiConsumer<? super F, ? super S> consumer;

    public ConsumerFunction(BiConsumer<? super F, ? super S> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R apply(F first, S second) {
        consumer.accept(first, second);
        return null;
    }

}
