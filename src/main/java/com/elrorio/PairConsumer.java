package com.elrorio;

import java.io.Serializable;

public abstract class PairConsumer<F, S> implements Serializable {
    public abstract void accept(F f, S s);

    public PairConsumer<F, S> andThen(PairConsumer<? super F, ? super S> after) {
        return new ChainedConsumer<F, S>(this, after, null);
    }
}
