package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpUsernameComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpUsernameComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo m1, OftpMessageInfo m2) {
        return m1.getUsername().compareTo(m2.getUsername());
    }
}
