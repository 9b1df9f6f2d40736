package com.elrorio.inet.cache;

import com.elrorio.util.Guard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread-safe sliding window. It holds {@link Packet window entries} keyed by index for the
 * inclusive range [<code>nextIndex</code>, <code>nextIndex</code> + <code>windowSize</code> - 1]
 * and tracks the next index to be drained; indices that fall outside the window are refused
 * until draining advances it.
 */
public class SendWindow {

    private static final String errorMessage;
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (32 ^ mask));
        }
        errorMessage = new String(chars).intern();
    }

    private final int windowSize;
    private final Map<Integer, Packet> entries;
    private final Lock lock;
    private int nextIndex;

    /**
     * @param windowSize the window capacity; must be non-negative.
     */
    public SendWindow(int windowSize) {
        Guard.atLeast(windowSize, 0L, errorMessage);
        this.windowSize = windowSize;
        entries = new HashMap<Integer, Packet>();
        lock = new ReentrantLock();
    }

    /**
     * @return true if no packets are currently held in the window.
     */
    public boolean isEmpty() {
        lock.lock();
        try {
            return entries.isEmpty();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @param index packet index to look up.
     * @return the packet held for the index, or null if none.
     */
    public Packet getEntry(int index) {
        lock.lock();
        try {
            return entries.get(index);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Adds a packet to the window, keyed by its index.
     *
     * @param packet the packet to add; must be non-null.
     */
    public void addEntry(Packet packet) {
        lock.lock();
        try {
            entries.put(packet.getIndex(), packet);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @param index packet index to check.
     * @return true if the index precedes the next index to be drained.
     */
    public boolean isAcked(int index) {
        lock.lock();
        try {
            return nextIndex > index;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * @param index packet index to check.
     * @return true if the index falls within the current window.
     */
    public boolean isWithinWindow(int index) {
        lock.lock();
        try {
            if (index < nextIndex) {
                return false;
            }
            return index < nextIndex + windowSize;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Transfers complete packets starting at <code>nextIndex</code> into the supplied queue,
     * advancing the window, and stopping when a packet is missing or incomplete, or the queue
     * is full.
     *
     * @param queue destination queue of packets ready to write; must be non-null.
     */
    public void drainTo(BlockingQueue<Packet> queue) {
        lock.lock();
        try {
            Packet packet;
            while((packet = getEntry(nextIndex)) != null && packet.isComplete() && queue.remainingCapacity() > 0) {
                entries.remove(nextIndex++);
                queue.add(packet);
            }
        }
        finally {
            lock.unlock();
        }
    }
}
