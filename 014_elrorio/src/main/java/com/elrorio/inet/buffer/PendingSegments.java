package com.elrorio.inet.buffer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import com.elrorio.inet.buffer.packet.Segment;

public class PendingSegments {
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode("")
    };
    private final SortedSet<Integer> pendingIds = new TreeSet<>();
    private final Map<Integer, Segment> segments = new HashMap<>();
    private int minSeq = Integer.MAX_VALUE;

    public boolean hasPending() {
        return pendingIds.size() > 0;
    }

    public Segment pollNext() {
        if (pendingIds.isEmpty()) return null;
        Integer next = pendingIds.first();
        pendingIds.remove(next);
        return segments.get(next);
    }

    public void add(Segment s) {
        segments.put(s.sequence, s);
        minSeq = Math.min(minSeq, s.sequence);
    }

    public void acknowledgeUpTo(int maxSeq) {
        if (minSeq < maxSeq) {
            pendingIds.subSet(minSeq, maxSeq).clear();
            Iterator<Integer> it = segments.keySet().iterator();
            while (it.hasNext()) {
                int seq = it.next();
                if (seq >= minSeq && seq < maxSeq) {
                    it.remove();
                }
            }
        }
        minSeq = maxSeq;
    }

    public void addPendingId(int id) {
        pendingIds.add(id);
    }

    public void requeueAll() {
        for (Integer id : segments.keySet()) {
            pendingIds.add(id);
        }
    }

    public void clear() {
        pendingIds.clear();
        segments.clear();
    }

    public int size() {
        return segments.size();
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    @Override
    public String toString() {
        return messages[2] + pendingIds.size() +
                messages[1] + segments.size() +
                messages[0] + minSeq +
                '}';
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
