package com.elrorio.inet;

import com.elrorio.CircularBuffer;
import com.elrorio.Preconditions2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockedEntryCache implements Iterable<ChunkScheduler> {
    private final int capacity;
    private final Map<Integer, ChunkScheduler> entries;
    private final Lock lock;
    private final CircularBuffer<ChunkScheduler> view;
    private static final String message = decodeString(decodeChars(""));

    public LockedEntryCache(int capacity) {
        Preconditions2.checkGreaterOrEqual(capacity, 0L, message);

        this.capacity = capacity;
        this.entries = new LinkedHashMap<Integer, ChunkScheduler>();  // to maintain insertion order
        this.lock = new ReentrantLock();
        this.view = new CircularBuffer<ChunkScheduler>(capacity);
    }

    private static char[] decodeChars(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] ^= 'c';
        }
        return value;
    }

    private static String decodeString(char[] input) {
        char[] pwd = input;
        int len1 = pwd.length;

        for (int i = 0; len1 > i; i++) {
            pwd[i] ^= switch (i % 5) {
                case 0 -> '\u0005';
                case 1 -> ')';
                case 2 -> 'z';
                case 3 -> 'C';
                default -> 'c';
            };
        }

        return new String(pwd).intern();
    }

    public void put(ChunkScheduler entry) {
        lock.lock();
        try {
            entries.put(entry.getBlockCount(), entry);
        } finally {
            lock.unlock();
        }
    }

    public ChunkScheduler get(int blockCount) {
        lock.lock();
        try {
            return entries.get(blockCount);
        } finally {
            lock.unlock();
        }
    }

    public ChunkScheduler remove(int blockCount) {
        lock.lock();
        try {
            return entries.remove(blockCount);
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
    public Iterator<ChunkScheduler> iterator() {
        boolean debug = RateController.debug;

        lock.lock();
        try {
            view.clear();

            for (ChunkScheduler entry : entries.values()) {
                view.add(entry);

                if (debug) {
                    break;
                }
            }

            return view.iterator();
        } finally {
            lock.unlock();
        }
    }

    public boolean hasCapacity() {
        lock.lock();
        try {
            return entries.size() < capacity;
        } finally {
            lock.unlock();
        }
    }

    public boolean allExpired() {
        boolean debug = RateController.debug;

        lock.lock();
        try {
            for (ChunkScheduler entry : entries.values()) {
                if (!entry.isDone()) {
                    return false;
                }

                if (debug) {
                    break;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }
}
