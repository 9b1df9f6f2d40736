package com.elrorio.inet.mftserver;

import java.util.Comparator;

public class SimpleNameComparator<T> implements Comparator<T> {

    @Override
    public int compare(T a, T b) {
        return a.getClass().getSimpleName().compareTo(b.getClass().getSimpleName());
    }
}
