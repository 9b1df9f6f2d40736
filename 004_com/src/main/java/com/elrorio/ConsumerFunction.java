/*
 * Adapts an ItemSink into a Transform: apply hands each value to the sink and returns null, so the
 * transform is used only for that side effect.
 */
package com.elrorio;

import com.elrorio.util.ItemSink;

public class ConsumerFunction<V, R> extends Transform<V, R> {

    private ItemSink<? super V> consumer;

    public static <V, R> Transform<V, R> of(ItemSink<? super V> consumer) {
        return new ConsumerFunction(consumer);
    }

    public ConsumerFunction(ItemSink<? super V> consumer) {
        this.consumer = consumer;
    }

    @Override
    public R apply(V value) {
        consumer.accept(value);

        return null;
    }
}
