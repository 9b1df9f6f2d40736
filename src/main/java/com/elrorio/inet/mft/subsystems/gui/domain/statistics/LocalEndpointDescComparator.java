package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class LocalEndpointDescComparator implements Comparator<ConnectionStatistics> {

    private LocalEndpointDescComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        int i = o2.getLocalAddress().compareTo(o1.getLocalAddress());
        if (i != 0) {
            return i;
        }

        if (o2.getLocalPort() < o1.getLocalPort()) {
            return -1;
        } else if (o2.getLocalPort() == o1.getLocalPort()) {
            return 0;
        } else {
            return 1;
        }
    }

}
