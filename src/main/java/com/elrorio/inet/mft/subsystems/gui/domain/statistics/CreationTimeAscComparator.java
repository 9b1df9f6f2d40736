package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class CreationTimeAscComparator implements Comparator<ConnectionStatistics> {

    private CreationTimeAscComparator() {
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        long creationTime1 = o1.getCreationTime();
        long creationTime2 = o2.getCreationTime();

        if (creationTime1 < creationTime2) {
            return -1;
        } else if (creationTime1 == creationTime2) {
            return 0;
        } else {
            return 1;
        }
    }

}
