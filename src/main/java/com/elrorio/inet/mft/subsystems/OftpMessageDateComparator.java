package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpMessageDateComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpMessageDateComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo m1, OftpMessageInfo m2) {
        return Long.valueOf(m2.getFileDate()).compareTo(Long.valueOf(m1.getFileDate()));
    }
}
