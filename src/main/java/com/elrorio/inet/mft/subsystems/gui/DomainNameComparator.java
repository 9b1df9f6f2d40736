package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

class DomainNameComparator implements Comparator<DomainStatistics> {

    public int compare(DomainStatistics statistics1, DomainStatistics statistics2) {
        return statistics1.getDomainName().compareTo(statistics2.getDomainName());
    }
}
