package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Pair;

import java.util.Comparator;

class PairFirstComparator implements Comparator<Pair<String, String>> {
    final TriggerConfigPanel panel;

    PairFirstComparator(TriggerConfigPanel panel1) {
        panel = panel1;
    }

    public int compare(Pair<String, String> a, Pair<String, String> b) {
        return a.first.compareTo(b.first);
    }
}
