/*
 * Keeps the batches of a sliding range of ids that starts at head and spans capacity ids, and
 * releases them in id order. Batches may be stored out of order, but drainReady moves only the
 * unbroken run of complete batches starting at head into a queue, advancing head for each one.
 * Every method holds one reentrant lock, so handler threads and the writing thread see a
 * consistent map and head.
 */
package com.elrorio.inet.sender;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SendWindow {
    private static final String message;
    private final int capacity;
    private final Map<Integer, PacketBatch> batches;
    private final Lock lock;
    /**
     * Lowest batch id not yet released; every id below it has been handed to a queue.
     */
    private int head;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
        }
        message = new String(chars).intern();
    }

    public SendWindow(int capacity) {
        // capacity must be greater than zero.
        Parameters.assertGreater(capacity, 0L, message);
        this.capacity = capacity;
        this.batches = new HashMap<>();
        this.lock = new ReentrantLock();
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return batches.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public PacketBatch get(int batchId) {
        lock.lock();
        try {
            return batches.get(batchId);
        } finally {
            lock.unlock();
        }
    }

    public void put(PacketBatch batch) {
        lock.lock();
        try {
            batches.put(batch.getBatchId(), batch);
        } finally {
            lock.unlock();
        }
    }

    /**
     * True for ids already released by drainReady, which callers treat as delivered.
     */
    public boolean hasPassed(int batchId) {
        lock.lock();
        try {
            return head > batchId;
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(int batchId) {
        lock.lock();
        try {
            // Example: head 5 and capacity 4 accept ids 5 to 8.
            return batchId >= head && batchId < head + capacity;
        } finally {
            lock.unlock();
        }
    }

    public void drainReady(BlockingQueue<PacketBatch> queue) {
        lock.lock();
        try {
            PacketBatch batch;
            // Stops at the first missing or incomplete batch, or when the queue is full. Example:
            // head 2 with batches 2 and 3 complete and 4 partial queues 2 and 3 and leaves head at
            // 4. get takes the lock again, which the reentrant lock allows.
            while ((batch = get(head)) != null && batch.isComplete() && queue.remainingCapacity() > 0) {
                batches.remove(head);
                head++;
                queue.add(batch);
            }
        } finally {
            lock.unlock();
        }
    }

}
