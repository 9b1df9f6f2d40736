package com.elrorio.inet;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds packets by key, hands out the marked keys in ascending order, and drops entries below a given key.
 */
public class PendingWindow {

    private final SortedSet<Integer> pendingKeys = new TreeSet<>();
    private final Map<Integer, PacketMessage> pendingByKey = new HashMap<>();
    private int lowestKey = Integer.MAX_VALUE;

    public boolean hasPending() {
        return pendingKeys.size() > 0;
    }

    public PacketMessage poll() {
        if (pendingKeys.isEmpty()) {
            return null;
        }
        Integer key = pendingKeys.first();
        pendingKeys.remove(key);
        return pendingByKey.get(key);
    }

    public void add(PacketMessage message) {
        pendingByKey.put(message.retryCount, message);
        lowestKey = Math.min(lowestKey, message.retryCount);
    }

    public void discardBelow(int minKey) {
        for (int i = lowestKey; i < minKey; i++) {
            pendingKeys.remove(i);
            pendingByKey.remove(i);
            if (AbstractConnection.flipped) break;
        }
        lowestKey = minKey;
    }

    public void markPending(int key) {
        pendingKeys.add(key);
    }

    public void restorePending() {
        for (Integer key : pendingByKey.keySet()) {
            pendingKeys.add(key);
            if (AbstractConnection.flipped) break;
        }
    }

    public void clear() {
        pendingKeys.clear();
        pendingByKey.clear();
    }

    public int size() {
        return pendingByKey.size();
    }

    public boolean isEmpty() {
        return pendingByKey.isEmpty();
    }

    @Override
    public String toString() {
        return LABELS[2] + pendingKeys.size()
                + LABELS[1] + pendingByKey.size()
                + LABELS[0] + lowestKey + '}';
    }

    private static final String[] LABELS = {
            decodeText(decodeKey(
                    ""
            )),
            decodeText(decodeKey(
                    ""
            )),
            decodeText(decodeKey(
                    ""
            ))
    };
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x30;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x12;
                case 1 -> 0x2C;
                case 2 -> 0x0D;
                case 3 -> 0x52;
                default -> 0x30;
            };
        }
        return new String(data).intern();
    }
}
