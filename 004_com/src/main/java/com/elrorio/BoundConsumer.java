package com.elrorio;

import com.elrorio.util.ItemSink;

public class BoundConsumer<F, S> extends ItemSink<S> {

    private BiAction<? super F, ? super S> consumer;
    private F boundArg;

    public BoundConsumer(BiAction<? super F, ? super S> consumer, F boundArg) {
        this.consumer = consumer;
        this.boundArg = boundArg;
    }

    @Override
    public void accept(S arg) {
        this.consumer.accept(this.boundArg, arg);
    }

}
