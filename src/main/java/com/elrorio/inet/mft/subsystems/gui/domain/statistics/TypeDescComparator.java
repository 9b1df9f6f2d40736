package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class TypeDescComparator implements Comparator<ConnectionStatistics> {

    private TypeDescComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        return o2.getType().compareTo(o1.getType());
    }

}
