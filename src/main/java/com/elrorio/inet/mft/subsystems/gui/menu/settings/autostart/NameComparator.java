package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.util.Pair;

import java.util.Comparator;

class NameComparator implements Comparator<Pair<String, Boolean>> {

    final AutostartPanel owner;

    NameComparator(AutostartPanel owner) {
        this.owner = owner;
    }

    public int compare(Pair<String, Boolean> pair1, Pair<String, Boolean> pair2) {
        return pair1.getFirst().compareTo(pair2.getFirst());
    }

}
