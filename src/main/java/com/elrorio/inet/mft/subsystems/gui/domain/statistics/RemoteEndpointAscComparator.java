package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class RemoteEndpointAscComparator implements Comparator<ConnectionStatistics> {

    private RemoteEndpointAscComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        int i = o1.getRemoteAddress().compareTo(o2.getRemoteAddress());
        if (i != 0) {
            return i;
        }

        if (o1.getRemotePort() < o2.getRemotePort()) {
            return -1;
        } else if (o1.getRemotePort() == o2.getRemotePort()) {
            return 0;
        } else {
            return 1;
        }
    }

}
