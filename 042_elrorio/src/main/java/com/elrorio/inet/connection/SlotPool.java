package com.elrorio.inet.connection;

import com.elrorio.util.BoundedList;
import com.elrorio.util.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SlotPool implements Iterable<Slot> {

    private final int capacity;
    private final Map<Integer, Slot> entries;
    private final Lock lock;
    private final BoundedList<Slot> available;
    private static final String MESSAGE = decode("");

    public SlotPool(int capacity) {
        Preconditions.checkGreater(capacity, 0L, MESSAGE);
        this.capacity = capacity;
        this.entries = new LinkedHashMap<>();
        this.lock = new ReentrantLock();
        this.available = new BoundedList<>(capacity);
    }

    public void add(Slot slot) {
        lock.lock();
        try {
            entries.put(slot.getIndex(), slot);
        } finally {
            lock.unlock();
        }
    }

    public Slot get(int index) {
        lock.lock();
        try {
            return entries.get(index);
        } finally {
            lock.unlock();
        }
    }

    public Slot remove(int index) {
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
    public Iterator<Slot> iterator() {
        lock.lock();
        try {
            available.clear();
            for (Slot slot : entries.values()) {
                available.add(slot);
            }
            return available.iterator();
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

    public boolean allComplete() {
        lock.lock();
        try {
            for (Slot slot : entries.values()) {
                if (!slot.isComplete()) return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    // Decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 27;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ key));
        }
        return new String(chars).intern();
    }

}
