package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.Date;

class PairComparator implements Comparator<Pair<String, Date>> {

    public int compare(Pair<String, Date> oa, Pair<String, Date> ob) {

        int c = 0;

        if ( oa.second != null && ob.second != null ) {
            c = oa.second.compareTo(ob.second);
        } else if ( oa.second == null && ob.second == null ) {
            c = 0;
        } else {
            c = oa.second != null ? 1 : -1;
        }

        if ( c == 0 ) {
            c = oa.first.compareTo(ob.first);
        }

        return c;
    }
}
