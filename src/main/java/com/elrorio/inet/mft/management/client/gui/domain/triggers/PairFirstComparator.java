package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Pair;

import java.util.Comparator;

class PairFirstComparator implements Comparator<Pair<String, String>> {
    final TriggerSettingsPanel owner;

    PairFirstComparator(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public int compare(Pair<String, String> pair1, Pair<String, String> pair2) {
        return pair1.first.compareTo(pair2.first);
    }
}
