package com.elrorio;

public class ChainedConsumer<T, U> extends PairConsumer<T, U> {
    private PairConsumer<? super T, ? super U> first;
    private PairConsumer<? super T, ? super U> second;

    private ChainedConsumer(PairConsumer<? super T, ? super U> first, PairConsumer<? super T, ? super U> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(T t, U u) {
        first.accept(t, u);
        second.accept(t, u);
    }

    ChainedConsumer(PairConsumer<? super T, ? super U> first, PairConsumer<? super T, ? super U> second,
            ConstructorMarker marker) {
        this(first, second);
    }
}
