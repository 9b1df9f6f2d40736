package com.elrorio.util;

import java.util.Collection;

public class CollectionCollector<T, U extends ItemSink<? super T>> extends Transformer<Collection<T>, U> {

    private final U collector;
    private final Condition2 condition;

    public CollectionCollector(U collector, Condition2 condition) {
        this.collector = collector;
        this.condition = condition;
    }

    public CollectionCollector(U collector) {
        this(collector, Condition2.ALWAYS_TRUE);
    }

    @Override
    public U evaluate(Collection<T> value) {
        return CollectionUtils.collect(value, collector, condition);
    }
}
