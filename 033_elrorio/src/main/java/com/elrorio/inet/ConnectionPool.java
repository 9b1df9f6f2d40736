package com.elrorio.inet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.elrorio.util.Debug;
import com.elrorio.util.ReusableList;

public class ConnectionPool implements Iterable<PoolEntry> {

    private final int        capacity;
    private final Map<Integer, PoolEntry> entries;
    private final Lock                lock;
    private final ReusableList<PoolEntry>           ordered;

    private static final String message = decode("");

    public ConnectionPool(int size) {
        Debug.checkLowerBound(size, 0L, message);

        this.capacity = size;
        entries = new LinkedHashMap<Integer, PoolEntry>();
        lock    = new ReentrantLock();
        ordered = new ReusableList<PoolEntry>(size);
    }

    public void add(PoolEntry connection) {
        lock.lock();
        try {
            entries.put(connection.id(), connection);
        } finally {
            lock.unlock();
        }
    }

    public PoolEntry get(int id) {
        lock.lock();
        try {
            return entries.get(id);
        } finally {
            lock.unlock();
        }
    }

    public PoolEntry remove(int id) {
        lock.lock();
        try {
            return entries.remove(id);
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

    // Iterates over a copy of the entries taken while holding the lock.
    public Iterator<PoolEntry> iterator() {
        boolean r = RuntimeFlags.branchFlag;
        lock.lock();
        try {
            ordered.clear();
            Iterator<PoolEntry> iterator = entries.values().iterator();
            while (iterator.hasNext()) {
                PoolEntry connection = iterator.next();
                ordered.add(connection);
                if (r) {
                    return iterator;
                }
                if (r) {
                    break;
                }
            }
            return ordered.iterator();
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

    public boolean allFinished() {
        boolean r = RuntimeFlags.branchFlag;
        lock.lock();
        try {
            boolean result = false;
            for (PoolEntry connection : entries.values()) {
                result = connection.isFinished();
                if (r) {
                    return result;
                }
                if (!result) {
                    return result;
                }
                if (r) {
                    break;
                }
            }
            result = true;
            return result;
        } finally {
            lock.unlock();
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
