package com.elrorio.inet.mftserver;

import java.util.Comparator;

public class ClassNameComparator<T> implements Comparator<T> {
    @Override
    public int compare(T paramT1, T paramT2) {
        return paramT1.getClass().getSimpleName().compareTo(paramT2.getClass().getSimpleName());
    }
}
