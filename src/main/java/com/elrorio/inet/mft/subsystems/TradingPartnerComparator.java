package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class TradingPartnerComparator implements Comparator<OftpMessageInfo> {

    final OftpMessageStore2 store;

    TradingPartnerComparator(OftpMessageStore2 store) {
        this.store = store;
    }

    @Override
    public int compare(OftpMessageInfo messageInfo1, OftpMessageInfo messageInfo2) {
        return messageInfo1.getTradingPartner().compareTo(messageInfo2.getTradingPartner());
    }

}
