package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.message.RangeList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Not thread-safe.
 */
public class AckTracker {

    private final SortedSet<AckEntry> entries = new TreeSet<>();

    public void add(int sequence) {
        AckEntry e = new AckEntry(sequence);
        entries.add(e);
    }

    public void remove(int sequence) {
        AckEntry e = new AckEntry(sequence);
        entries.remove(e);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public AckEntry first() {
        return entries.first();
    }

    public RangeList collectRanges(long timestamp, RangeList ranges) {
        int from = -1;
        int to = -1;
        for (Iterator<AckEntry> it = entries.iterator(); it.hasNext(); ) {
            AckEntry entry = it.next();
            if (!entry.isDue(timestamp)) continue;
            if (from == -1) {
                from = to = entry.sequence;
            } else if (entry.sequence == to + 1) {
                to++;
            } else {
                ranges.addRange(from, to);
                from = to = entry.sequence;
            }
            entry.markSent();
        }
        if (from != -1) ranges.addRange(from, to);
        return ranges;
    }

    @Override
    public String toString() {
        return "" +
                entries +
                '}';
    }
}
