package com.elrorio.inet.mft.application;

import java.util.Comparator;

class ClassNameComparator<T> implements Comparator<T> {

    final ServerApplication application;

    private ClassNameComparator(ServerApplication application) {
        this.application = application;
    }

    public int compare(T o1, T o2) {
        String name1 = o1.getClass().getSimpleName();
        String name2 = o2.getClass().getSimpleName();
        return name1.compareTo(name2);
    }
}
