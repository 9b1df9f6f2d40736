package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class MessageDateComparator implements Comparator<OftpMessageInfo> {
    final OftpMessageRepository store;

    MessageDateComparator(OftpMessageRepository store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
        return Long.valueOf(info1.getDate()).compareTo(info2.getDate());
    }
}
