package com.elrorio.inet.buffer;

import java.util.Comparator;

public final class PendingEventComparator implements Comparator<PendingEvent> {
    public int compare(PendingEvent e1, PendingEvent e2) {
        return e1.channel == e2.channel ?
                compareLong(e1.segment.sequence, e2.segment.sequence) :
                compareLong(e1.timestamp, e2.timestamp);
    }

    private int compareLong(long l1, long l2) {
        return l1 < l2 ? -1 : l1 == l2 ? 0 : 1;
    }
}
