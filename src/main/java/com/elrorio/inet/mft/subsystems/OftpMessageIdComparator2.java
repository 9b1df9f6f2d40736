package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class OftpMessageIdComparator2 implements Comparator<OftpMessageInfo> {
    final OftpMessageStore2 store;

    OftpMessageIdComparator2(OftpMessageStore2 messagestore)
    {
        store = messagestore;
    }

    public int compare(OftpMessageInfo oftpmessageinfo, OftpMessageInfo oftpmessageinfo1)
    {
        return oftpmessageinfo.getId().compareTo(oftpmessageinfo1.getId());
    }
}
