package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class TypeAscComparator implements Comparator<ConnectionStatistics> {

    private TypeAscComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        return o1.getType().compareTo(o2.getType());
    }

}
