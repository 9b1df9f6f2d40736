package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.BoundedQueue;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelTable implements Iterable<PartSelector> {

    private final int capacity;
    private final Map<Integer, PartSelector> entries;
    private final Lock lock;
    private final BoundedQueue<PartSelector> snapshot;

    public ChannelTable(int capacity) {
        ArgumentChecks.checkGreater(capacity, 0L, capacityMessage);
        this.capacity = capacity;
        this.entries = new LinkedHashMap<>();
        lock = new ReentrantLock();
        snapshot = new BoundedQueue<>(capacity);
    }

    public void add(PartSelector partSelector) {
        lock.lock();
        try {
            entries.put(partSelector.getSize(), partSelector);
        } finally {
            lock.unlock();
        }
    }

    public PartSelector get(int index) {
        lock.lock();
        try {
            return entries.get(index);
        } finally {
            lock.unlock();
        }
    }

    public PartSelector remove(int index) {
        lock.lock();
        try {
            return entries.remove(index);
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return entries.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<PartSelector> iterator() {
        boolean active = GlobalFlags.active;
        lock.lock();
        try {
            snapshot.clear();
            for (PartSelector partSelector : entries.values()) {
                snapshot.add(partSelector);
                if (active)
                    break;
            }
            return snapshot.iterator();
        } finally {
            lock.unlock();
        }
    }

    public boolean hasRoom() {
        lock.lock();
        try {
            return entries.size() < capacity;
        } finally {
            lock.unlock();
        }
    }

    public boolean allDone() {
        boolean active = GlobalFlags.active;
        lock.lock();
        try {
            for (PartSelector partSelector : entries.values()) {
                if (!partSelector.isDone())
                    return false;
                if (active)
                    break;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    private static final String capacityMessage = decode(toChars(""));

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
