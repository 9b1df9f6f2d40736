package com.elrorio.util.gui.elements;

import java.util.Comparator;

/**
 * The SelectionComparator class represents a comparator object that
 * compares two Element objects that are to be used to populate the
 * display of a selectable list with sorting of elements based on whether
 * it is enabled and selected.
 */
public class SelectableList$SelectionComparator<T> implements Comparator<SelectableList$Element<T>> {

    public int compare(SelectableList$Element<T> o1, SelectableList$Element<T> o2) {
        if (o1.enabled && !o2.enabled) {
            return -1;
        } else if (!o1.enabled && o2.enabled){
            return 1;
        } else if (o1.selected && !o2.selected) {
            return -1;
        } else if (!o1.selected && o2.selected) {
            return 1;
        } else {
            return 0;
        }
    }
}
