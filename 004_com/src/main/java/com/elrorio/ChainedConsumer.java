package com.elrorio;

import java.io.Serializable;

public abstract class ChainedConsumer<V> implements Serializable {
    
    public abstract void accept(V value);
    
    public ChainedConsumer<V> andThen(ChainedConsumer<? super V> nextConsumer) {
        return new CompositeConsumer<V>(this, nextConsumer);
    }
}
