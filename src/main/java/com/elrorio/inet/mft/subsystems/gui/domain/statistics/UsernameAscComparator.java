package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class UsernameAscComparator implements Comparator<ConnectionStatistics> {

    private UsernameAscComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        return o1.getUsername().compareTo(o2.getUsername());
    }

}
