package com.elrorio.inet.mft.subsystems.as2;

import java.util.Comparator;

class MessageTypeComparator implements Comparator<AS2MessageInfo> {

    final ComparatorMap comparatorMap;

    MessageTypeComparator(ComparatorMap comparatorMap) {
        this.comparatorMap = comparatorMap;
    }

    @Override
    public int compare(AS2MessageInfo o1, AS2MessageInfo o2) {
        return o2.getType().toString().compareTo(o1.getType().toString());
    }

}
