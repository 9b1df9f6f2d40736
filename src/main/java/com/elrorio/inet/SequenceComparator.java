package com.elrorio.inet;

import java.util.Comparator;

public class SequenceComparator implements Comparator<BinaryPacket> {

    public int compare(BinaryPacket packet1, BinaryPacket packet2) {
        return packet1.sequence < packet2.sequence ? -1 : (packet1.sequence == packet2.sequence ? 0 : 1);
    }

}
