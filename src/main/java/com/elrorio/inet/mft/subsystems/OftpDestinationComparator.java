package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpDestinationComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpDestinationComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
        return info1.getDestination().compareTo(info2.getDestination());
    }
}
