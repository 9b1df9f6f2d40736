package com.elrorio.util.gui.tools;

import java.util.Comparator;

final class TableSorter$ComparableComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return ((Comparable) o1).compareTo(o2);
    }

}
