package com.elrorio;

public interface Option2 extends Comparable {
    public static final int maxValue = Integer.MAX_VALUE;

    String getName();

    boolean isSet();

    int getPriority();

    String resolve(CollectionIterator<Argument> argumentIterator);
}
