package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;

import java.util.Comparator;

class DateDescComparator implements Comparator<AS2MessageInfo> {

    @Override
    public int compare(AS2MessageInfo o1, AS2MessageInfo o2) {
        return (Long.valueOf(o2.getDate())).compareTo(Long.valueOf(o1.getDate()));
    }
}
