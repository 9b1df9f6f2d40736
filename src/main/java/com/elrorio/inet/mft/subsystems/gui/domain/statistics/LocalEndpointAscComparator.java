package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class LocalEndpointAscComparator implements Comparator<ConnectionStatistics> {

    private LocalEndpointAscComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        int i = o1.getLocalAddress().compareTo(o2.getLocalAddress());
        if (i != 0) {
            return i;
        }

        if (o1.getLocalPort() < o2.getLocalPort()) {
            return -1;
        } else if (o1.getLocalPort() == o2.getLocalPort()) {
            return 0;
        } else {
            return 1;
        }
    }

}
