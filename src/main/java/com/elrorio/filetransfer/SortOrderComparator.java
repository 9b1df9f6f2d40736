package com.elrorio.filetransfer;

import java.util.Comparator;

/**
 * This is the superclass of all sorting comparators used by
 * <code>SortedFileEnumeration</code>
 */
abstract class SortOrderComparator implements Comparator {

    public abstract int compare(Object item1, Object item2);

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public boolean equals(Object comparator) {
        return ((SortOrderComparator) comparator).isAscending() == isAscending();
    }

    protected boolean ascending = true;
}
