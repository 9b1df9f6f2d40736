package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.util.Pair;

import java.util.Comparator;

class PairKeyDescComparator implements Comparator<Pair<String, String>> {

    @Override
    public int compare(Pair<String, String> o1, Pair<String, String> o2) {
        return o2.first.compareTo(o1.first);
    }
}
