package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class MessageDateComparator2 implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    MessageDateComparator2(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
        return Long.valueOf(info2.getDate()).compareTo(info1.getDate());
    }
}
