package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;

import java.util.Comparator;

class UsernameComparator implements Comparator<AS2MessageInfo> {

    @Override
    public int compare(AS2MessageInfo o1, AS2MessageInfo o2) {
        return o1.getUsername().compareTo(o2.getUsername());
    }
}
