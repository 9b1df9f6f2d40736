package com.elrorio.util.collections;

import java.util.Collection;
import java.util.List;

public class Processor<T, R> extends Function<Collection<T>, Collection<R>> {

    public static <T, R> Function<Collection<T>, Collection<R>> processor(Function<T, R> f) {
        return new Processor<T, R>(f);
    }

    private final Function<T, R> function;

    public Processor(Function<T, R> function) {
        this.function = function;
    }

    @Override
    public Collection<R> apply(Collection<T> arg) {
        List<R> rv = CollectionTools.newLinkedList();
        for (T element : arg) {
            rv.add(function.apply(element));
        }
        return rv;
    }

}
