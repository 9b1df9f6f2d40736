package com.elrorio.util.gui;

import java.util.Comparator;

public class NameComparator implements Comparator<NamedValue> {

    @Override
    public int compare(NamedValue o1, NamedValue o2) {
        return o1.name.compareTo(o2.name);
    }
}
