package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.Date;

class PairDateComparator implements Comparator<Pair<String, Date>> {

    private PairDateComparator() {
    }
    
    public int compare(Pair<String, Date> p1, Pair<String, Date> p2) {
        int result = (p1.second != null && p2.second != null)
                ? p1.second.compareTo(p2.second)
                : (p1.second == null && p2.second == null)
                ? 0
                : (p1.second != null)
                ? 1
                : -1;
        return (result != 0)
                ? result
                : p1.first.compareTo(p2.first);
    }

    PairDateComparator(ComparatorAccess owner) {
        this();
    }

}
