package com.elrorio.inet.session;

import com.elrorio.ObjectRingBuffer;
import com.elrorio.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PacketWindow implements Iterable<BlockScheduler> {

    private static final String checkMessage = decrypt(109, toCharArray(""));

    private final int capacity;
    private final Map<Integer, BlockScheduler> entries;
    private final Lock lock;
    private final ObjectRingBuffer<BlockScheduler> queue;

    public PacketWindow(int capacity) {
        Preconditions.requireGreater(capacity, 0L, checkMessage);
        this.capacity = capacity;
        this.entries = new LinkedHashMap<Integer, BlockScheduler>();
        this.lock = new ReentrantLock();
        this.queue = new ObjectRingBuffer<BlockScheduler>(capacity);
    }

    public void add(BlockScheduler block) {
        lock.lock();
        try {
            entries.put(block.getCount(), block);
        } finally {
            lock.unlock();
        }
    }

    public BlockScheduler get(int index) {
        lock.lock();
        try {
            return entries.get(index);
        } finally {
            lock.unlock();
        }
    }

    public BlockScheduler remove(int index) {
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
    public Iterator<BlockScheduler> iterator() {
        int flag = RateController2.getFlag();
        lock.lock();
        try {
            queue.clear();
            for (BlockScheduler block : entries.values()) {
                queue.add(block);
                if (flag != 0) break;
            }
            return queue.iterator();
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
        int mask = RateController2.computeMask();
        lock.lock();
        try {
            for (BlockScheduler block : entries.values()) {
                if (!block.isComplete()) return false;
                if (mask == 0) break;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 86;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {

        for (int i = 0; i < chars.length; ++i) {
            switch (i % 7) {
                case 0:
                    chars[i] ^= key ^ 42;
                    break;
                case 1:
                    chars[i] ^= key ^ 93;
                    break;
                case 2:
                    chars[i] ^= key ^ 6;
                    break;
                case 3:
                    chars[i] ^= key ^ 81;
                    break;
                case 4:
                    chars[i] ^= key ^ 35;
                    break;
                case 5:
                    chars[i] ^= key ^ 125;
                    break;
                default:
                    chars[i] ^= key ^ 86;
                    break;
            }
        }

        return new String(chars).intern();
    }
}
