/*
 * Keeps incoming segments by index inside a sliding range that starts at base and spans capacity
 * indexes. Segments are handed on strictly in order: only a complete segment sitting at base is
 * moved to the output queue, and each move advances base by one. One ReentrantLock guards the map
 * and base, so the receiving thread and the draining thread can both call into it.
 */
package com.elrorio.inet.session;

import com.elrorio.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SendWindow {

    /**
     * Width of the accepted index range, required to be greater than zero.
     */
    private final int capacity;
    /**
     * Segments keyed by index. putSlot does not check the range, so range checks are left to
     * callers.
     */
    private final Map<Integer, Segment> slots;
    private final Lock lock;
    /**
     * First index not yet handed on; it starts at 0 and only flushReady increases it.
     */
    private int base;

    public SendWindow(int capacity) {
        Preconditions.requireGreater(capacity, 0L, checkMessage);
        this.capacity = capacity;
        this.slots = new HashMap<>();
        this.lock = new ReentrantLock();
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return slots.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public Segment getSlot(int index) {
        lock.lock();
        try {
            return slots.get(index);
        } finally {
            lock.unlock();
        }
    }

    public void putSlot(Segment segment) {
        lock.lock();
        try {
            slots.put(segment.getIndex(), segment);
        } finally {
            lock.unlock();
        }
    }

    /**
     * True for indexes already handed on, which lets callers answer for segments that are no
     * longer stored.
     */
    public boolean isBeforeBase(int index) {
        lock.lock();
        try {
            return base > index;
        } finally {
            lock.unlock();
        }
    }

    /**
     * For example, with base 10 and capacity 4, the indexes 10 to 13 are in the window.
     */
    public boolean isInWindow(int index) {
        lock.lock();
        try {
            return index >= base && index < base + capacity;
        } finally {
            lock.unlock();
        }
    }

    // Moves complete segments at the window base into the queue, in order, while there is room.
    public void flushReady(BlockingQueue<Segment> output) {
        lock.lock();
        try {
            Segment segment;
            // getSlot takes the lock again while it is held here, which works because a
            // ReentrantLock lets its holder lock it again.
            while ((segment = getSlot(base)) != null) {
                // Stops at the first gap or incomplete segment so order is kept. The capacity
                // check keeps add from throwing IllegalStateException on a full queue. For
                // example, with base 3, complete segments 3 and 4, and no segment 5, both are
                // queued and base ends at 5.
                if (!segment.isComplete() || output.remainingCapacity() <= 0) {
                    return;
                }
                slots.remove(base);
                base++;
                output.add(segment);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Message passed to the capacity check in the constructor, set once in the static block.
     */
    private static final String checkMessage;

    static {
        String encoded = "";
        checkMessage = xorDecode('K', toKeyChars(encoded));
    }

    /**
     * Applies the extra XOR only to a one-character input.
     */
    private static char []toKeyChars(String prefix) {
        char[] target = prefix.toCharArray();
        if (target.length < 2) {
            target[0] ^= 94;
        }
        return target;
    }

    /**
     * Same position-keyed XOR as in Segment, with its own constants, and the result is interned.
     */
    private static String xorDecode(int key, char []target) {
        for (int i = 0, length = target.length; length > i; i++) {
            int work = key;
            switch (i % 7) {
                default: work ^= 94; break;
                case 0: work ^= 119; break;
                case 1: work ^= 18; break;
                case 2: work ^= 110; break;
                case 3: work ^= 93; break;
                case 4: work ^= 89; break;
                case 5: work ^= 60; break;
            }
            target[i] ^= work;
        }
        return new String(target).intern();
    }
}
