package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;

import java.util.Comparator;

class RecipientDescComparator implements Comparator<AS2MessageInfo> {

    @Override
    public int compare(AS2MessageInfo o1, AS2MessageInfo o2) {
        return o2.getRecipient().compareTo(o1.getRecipient());
    }
}
