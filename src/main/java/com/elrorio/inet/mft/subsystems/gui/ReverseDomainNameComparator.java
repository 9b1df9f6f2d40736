package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

class ReverseDomainNameComparator implements Comparator<DomainStatistics> {

    public int compare(DomainStatistics statistics1, DomainStatistics statistics2) {
        return statistics2.getDomainName().compareTo(statistics1.getDomainName());
    }
}
