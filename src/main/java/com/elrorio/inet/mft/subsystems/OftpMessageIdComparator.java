package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpMessageIdComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpMessageIdComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo a, OftpMessageInfo b) {
        return b.getId().compareTo(a.getId());
    }

}
