/*
 * Keeps the not-yet-written blocks of the stream, keyed by sequence number, together with the
 * window's base sequence. Callback threads add frames and test sequences against the window, while
 * drainCompleted moves finished frames from the base into the writer's queue and advances the
 * base. One reentrant lock guards both the map and the base.
 */
package com.elrorio.inet.window;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sliding window of blocks keyed by sequence number. Accepts sequences in
 * {@code [base, base + size)}; completed blocks at the base are moved in
 * order to a queue.
 */
public class SendWindow {

    /**
     * Number of sequences accepted from base onward; the constructor requires it to be positive.
     */
    private final int size;
    private final Map<Integer, Frame> blocks;
    private final Lock lock;
    /**
     * Lowest sequence not yet moved to the queue; it starts at 0, and only drainCompleted raises
     * it.
     */
    private int base;

    public SendWindow(int size) {
        Parameters.assertGreater(size, 0L, sizeError);
        this.size = size;
        blocks = new HashMap<Integer, Frame>();
        lock = new ReentrantLock();
    }

    public boolean isEmpty() {
        lock.lock();
        while (true) {
            try {
                return blocks.isEmpty();
            } finally {
                lock.unlock();
            }
        }
    }

    public Frame getBlock(int sequence) {
        lock.lock();
        while (true) {
            try {
                return blocks.get(sequence);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Replaces any frame already stored under the same sequence and makes no range check, so
     * callers test isInWindow first.
     */
    public void putBlock(Frame block) {
        lock.lock();
        try {
            blocks.put(block.getSequence(), block);
        } finally {
            lock.unlock();
        }
    }

    /**
     * True for sequences already moved out; with base 5, sequences 0 to 4 count as before.
     */
    public boolean isBefore(int sequence) {
        lock.lock();
        while (true) {
            try {
                return base > sequence;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * With base 5 and size 4, sequences 5 to 8 are accepted.
     */
    public boolean isInWindow(int sequence) {
        lock.lock();
        while (true) {
            try {
                return sequence >= base && sequence < base + size;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Moves frames out strictly in sequence. It stops at the first base that is missing or
     * incomplete, or when the target queue is full, leaving later complete frames for a later
     * call.
     */
    public void drainCompleted(BlockingQueue<Frame> target) {
        lock.lock();
        try {
            while (true) {
                // getBlock takes the lock again, which works because the lock is reentrant.
                Frame block = getBlock(base);
                boolean drain = block == null || !block.isComplete();
                if (!drain && target.remainingCapacity() > 0) {
                    blocks.remove(base);
                    base++;
                    target.add(block);
                    continue;
                }
                break;
            }
        } finally {
            lock.unlock();
        }
    }

    private static final String sizeError;

    // Decodes the size error message.
    static {
        // Same position-cycled XOR as the other message tables, applied to a single string with a
        // fixed salt.
        char[] buffer = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 45;
                    break;
                default:
                    key = 53;
                    break;
            }
            buffer[position] = (char) (buffer[position] ^ (19 ^ key));
            position++;
        } while (position < buffer.length);
        sizeError = new String(buffer).intern();
    }
}
