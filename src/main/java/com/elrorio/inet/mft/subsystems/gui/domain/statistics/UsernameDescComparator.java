package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class UsernameDescComparator implements Comparator<ConnectionStatistics> {

    private UsernameDescComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        return o2.getUsername().compareTo(o1.getUsername());
    }

}
