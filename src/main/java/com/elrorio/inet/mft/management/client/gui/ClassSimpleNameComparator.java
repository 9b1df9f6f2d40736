package com.elrorio.inet.mft.management.client.gui;

import java.util.Comparator;

public final class ClassSimpleNameComparator implements Comparator<Class> {

    public int compare(Class first, Class second) {
        return first.getSimpleName().compareTo(second.getSimpleName());
    }
}
