package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.CircularBuffer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PacketWindow implements Iterable<SchedulingSlot> {

    private final int capacity;
    private final Map<Integer, SchedulingSlot> packetsById;
    private final Lock lock;
    private final CircularBuffer<SchedulingSlot> buffer;

    public PacketWindow(int capacity) {
        Assert.greater(capacity, 0L, MESSAGE);
        this.capacity = capacity;
        packetsById = new LinkedHashMap<Integer, SchedulingSlot>();
        lock = new ReentrantLock();
        buffer = new CircularBuffer<SchedulingSlot>(capacity);
    }

    public void add(SchedulingSlot packet) {
        lock.lock();
        try {
            packetsById.put(packet.getId(), packet);
        } finally {
            lock.unlock();
        }
    }


    public SchedulingSlot get(int packetId) {
        lock.lock();
        try {
            return packetsById.get(packetId);
        } finally {
            lock.unlock();
        }
    }

    public void remove(int packetId) {
        lock.lock();
        try {
            packetsById.remove(packetId);
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return packetsById.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public Iterator<SchedulingSlot> iterator() {
        lock.lock();
        try {
            buffer.reset();
            for (SchedulingSlot slot : packetsById.values()) {
                buffer.put(slot);
            }
            return buffer.iterator();
        } finally {
            lock.unlock();
        }
    }

    public boolean hasCapacity() {
        lock.lock();
        try {
            return packetsById.size() < capacity;
        } finally {
            lock.unlock();
        }
    }

    public boolean allComplete() {
        lock.lock();
        try {
            for (SchedulingSlot slot: packetsById.values()) {
                if (!slot.isIdle()) {
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    private static final String MESSAGE = decodeString(toCharBuffer(""));

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0]^ 0x33);
        }
        return buffer;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ 0x43);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x3d);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x44);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x67);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x33);
                    break;
            }
        }
        return new String(buffer).intern();
    }
}
