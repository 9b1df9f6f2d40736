package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class UsernameDescendingComparator implements Comparator<OftpMessageInfo> {
    final OftpMessageStore2 store;

    UsernameDescendingComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo o1, OftpMessageInfo o2) {
        return o2.getUsername().compareTo(o1.getUsername());
    }
}
