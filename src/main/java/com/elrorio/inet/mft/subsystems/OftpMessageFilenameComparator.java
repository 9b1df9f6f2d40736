package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpMessageFilenameComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    OftpMessageFilenameComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo lhs, OftpMessageInfo rhs) {
        return rhs.getFilename().compareTo(lhs.getFilename());
    }
}
