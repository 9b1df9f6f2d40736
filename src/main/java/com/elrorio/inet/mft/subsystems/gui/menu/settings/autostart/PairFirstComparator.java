package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.util.Pair;

import java.util.Comparator;

class PairFirstComparator
        implements Comparator<Pair<String, Boolean>> {

    final DomainsAutoStartTab tab;

    PairFirstComparator(DomainsAutoStartTab tab) {
        this.tab = tab;
    }

    public int compare(Pair<String, Boolean> p1, Pair<String, Boolean> p2) {
        return p1.getFirst().compareTo(p2.getFirst());
    }
}
