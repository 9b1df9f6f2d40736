package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class RemoteEndpointDescComparator implements Comparator<ConnectionStatistics> {

    private RemoteEndpointDescComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        int i = o2.getRemoteAddress().compareTo(o1.getRemoteAddress());
        if (i != 0) {
            return i;
        }

        if (o2.getRemotePort() < o1.getRemotePort()) {
            return -1;
        } else if (o2.getRemotePort() == o1.getRemotePort()) {
            return 0;
        } else {
            return 1;
        }
    }

}
