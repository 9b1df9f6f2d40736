/*
 * Runs two BiConsumers in sequence on the same arguments; BiConsumer.andThen builds it through the
 * package-level constructor.
 */
package com.elrorio.util;

public class ChainedConsumer<T, U> extends BiConsumer<T, U> {

    private BiConsumer<? super T, ? super U> first;
    private BiConsumer<? super T, ? super U> second;

    private ChainedConsumer(BiConsumer<? super T, ? super U> first, BiConsumer<? super T, ? super U> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(T t, U u) {
        // first always runs before second, and if first throws, second is skipped.
        first.accept(t, u);
        second.accept(t, u);
    }

    // Package-level access to the private constructor; the tag argument is unused.
    ChainedConsumer(BiConsumer<? super T, ? super U> first, BiConsumer<? super T, ? super U> second,
            ChainedConsumerTag tag) {
        this(first, second);
    }
}
