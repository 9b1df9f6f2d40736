package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpOriginatorDescComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpOriginatorDescComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
        return info2.getOriginator().compareTo(info1.getOriginator());
    }
}
