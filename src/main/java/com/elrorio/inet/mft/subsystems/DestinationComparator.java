package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class DestinationComparator
    implements Comparator<OftpMessageInfo>
{

    final OftpMessageStore2 store;

    DestinationComparator(OftpMessageStore2 store)
    {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo oftpMessageInfo1, OftpMessageInfo oftpMessageInfo2)
    {
        return oftpMessageInfo2.getDestination().compareTo(oftpMessageInfo1.getDestination());
    }
}
