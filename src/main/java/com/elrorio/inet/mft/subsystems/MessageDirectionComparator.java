package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class MessageDirectionComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    MessageDirectionComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
        return info1.getDirection().toString().compareTo(info2.getDirection().toString());
    }
}
