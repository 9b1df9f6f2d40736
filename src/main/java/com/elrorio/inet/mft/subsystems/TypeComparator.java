package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class TypeComparator
implements Comparator<OftpMessageInfo> {
    final OftpMessageStore2 store;

    TypeComparator(OftpMessageStore2 oftpMessageStore2) {
        this.store = oftpMessageStore2;
    }

    @Override
    public int compare(OftpMessageInfo m1, OftpMessageInfo m2) {
        return m2.getType().toString().compareTo(m1.getType().toString());
    }
}
