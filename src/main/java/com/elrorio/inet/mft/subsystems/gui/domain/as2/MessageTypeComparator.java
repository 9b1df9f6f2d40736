package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;

import java.util.Comparator;

class MessageTypeComparator implements Comparator<AS2MessageInfo> {
    @Override
    public int compare(AS2MessageInfo left, AS2MessageInfo right) {
        return right.getType().compareTo(left.getType());
    }
}
