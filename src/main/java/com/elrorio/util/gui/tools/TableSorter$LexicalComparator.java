package com.elrorio.util.gui.tools;

import java.util.Comparator;

final class TableSorter$LexicalComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return o1.toString().compareTo(o2.toString());
    }
}
