package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OriginatorComparator implements Comparator<OftpMessageInfo> {

    OriginatorComparator(OftpMessageStore2 messageStore) {
        this.messageStore = messageStore;
    }

    @Override
    public int compare(OftpMessageInfo o1, OftpMessageInfo o2) {
        return o1.getOriginator().compareTo(o2.getOriginator());
    }

    final OftpMessageStore2 messageStore;

}
