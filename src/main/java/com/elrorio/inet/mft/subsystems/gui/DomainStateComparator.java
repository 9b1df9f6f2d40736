package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

class DomainStateComparator implements Comparator<DomainStatistics> {

    public int compare(DomainStatistics statistics1, DomainStatistics statistics2) {
        return DomainState.stateFor(statistics1).compareTo(DomainState.stateFor((statistics2)));
    }
}
