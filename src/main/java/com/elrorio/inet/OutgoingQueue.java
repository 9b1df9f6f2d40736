/*
 * Sends out one caller-supplied byte array at a time as packets and holds each packet until the
 * sending side releases it. write gives the data to a ChunkSender and blocks until poll has cut
 * all of it into packets. poll first returns ready packets from pending, and otherwise cuts a new
 * packet while pending holds fewer than maxSize. remove releases held packets, and flush waits
 * until the data is fully cut and nothing is held. queueLock guards the packet state, and lock
 * with its drained condition carries the wake-ups; when both are held, queueLock is taken first.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;
import com.elrorio.util.collections.IntIterator;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OutgoingQueue {
    /**
     * Upper limit on each wait, so every waiter checks its condition again at least every 500 ms
     * even when no signal comes.
     */
    private static final Time pollInterval = Time.millis(500L);

    private final ChunkSender buffer;
    private final WriteListener listener;
    private final OrderedBuffer pending;
    private final Lock lock;
    private final Lock queueLock;
    private final Condition drained;

    /**
     * volatile so that checkOpen and the waiting loops see a close without taking either lock.
     */
    private volatile boolean closed;

    public OutgoingQueue(int chunkSize, int bufferSize, WriteListener listener) {
        this.buffer = new ChunkSender(chunkSize, bufferSize);
        Assert.notNull(listener);
        this.listener = listener;
        this.pending = new OrderedBuffer();
        this.lock = new ReentrantLock();
        this.drained = lock.newCondition();
        this.queueLock = new ReentrantLock();
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        checkOpen();
        // Replaces the chunk source with this data. write does not return until poll has taken all
        // of it or the queue is closed.
        buffer.reset(data, offset, length);
        // The listener is told before the wait starts, so the sending side can begin polling for
        // the new data.
        listener.onWritten();
        awaitSpace();
        // A close that comes before every chunk has been taken makes the write fail. If the data
        // was fully taken just before the close, write returns normally.
        if (closed && !buffer.isDone()) {
            throw new IOException(s[0]);
        }
    }

    public void flush() throws IOException {
        checkOpen();
        // Returns when the current data is fully cut and pending is empty, or when the queue is
        // closed. A close during the wait ends it without an exception.
        awaitDrained();
    }

    public void close() {
        closed = true;
        // signalDrained signals only when the buffer is done, so a write blocked on unfinished
        // data sees closed at its next timed wake-up, up to 500 ms later.
        signalDrained();
    }

    public boolean hasPending() {
        queueLock.lock();
        try {
            return !pending.isEmpty() || !buffer.isDone();
        } finally {
            queueLock.unlock();
        }
    }

    public void remove(int packet) {
        queueLock.lock();
        try {
            // Hands the packet number to discardBelow, then wakes any flush waiter if the data is
            // already fully cut.
            pending.discardBelow(packet);
            signalDrained();
        } finally {
            queueLock.unlock();
        }
    }

    public void addAll(IntIterator packets) {
        queueLock.lock();
        try {
            // queueLock stays held across the whole loop, so poll and hasPending never see a batch
            // that is only partly added.
            while (packets.hasNext()) {
                pending.addKey(packets.next());
            }
        } finally {
            queueLock.unlock();
        }
    }

    public void clear() {
        queueLock.lock();
        try {
            pending.clear();
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Checks in this order: ready packets from pending, then null if the data is fully cut, then
     * null if pending is full. For example, with maxSize 4 a pending size of 4 returns null, and a
     * size of 3 cuts a new packet and adds it to pending.
     */
    public BinaryPacket poll(int maxSize) {
        queueLock.lock();
        try {
            if (pending.hasPending()) {
                return pending.poll();
            }
            if (buffer.isDone()) {
                return null;
            }
            if (maxSize <= pending.size()) {
                return null;
            }
            BinaryPacket packet = buffer.nextPacket();
            pending.add(packet);
            // If this packet was the last chunk, the buffer is now done and the blocked write is
            // woken.
            signalDrained();
            return packet;
        } finally {
            queueLock.unlock();
        }
    }

    @Override
    public String toString() {
        return s[3] + buffer + s[1] + pending + s[2] + closed + '}';
    }

    /**
     * An interrupt ends only the current await, and the loop waits again; await clears the
     * interrupt status when it throws, so the thread's interrupt is lost.
     */
    private void awaitSpace() throws IOException {
        lock.lock();
        try {
            while (!closed && !buffer.isDone()) {
                try {
                    drained.await(pollInterval.value, pollInterval.unit);
                } catch (InterruptedException ignored) {
                    // keep waiting until closed or done
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void signalDrained() {
        lock.lock();
        try {
            // Signals only once the data is done, because neither wait can end before that unless
            // the queue is closed.
            if (buffer.isDone()) {
                drained.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    private void awaitDrained() throws IOException {
        lock.lock();
        try {
            // flush needs both conditions: every chunk has been taken and every held packet has
            // been removed.
            while (!closed && (!buffer.isDone() || !pending.isEmpty())) {
                try {
                    drained.await(pollInterval.value, pollInterval.unit);
                } catch (InterruptedException ignored) {
                    // keep waiting until closed or drained
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException(s[0]);
        }
    }

    private static final String[] s = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),

            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x77;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                    (i % 5 == 0) ? 0x32 :
                    (i % 5 == 1) ? 0x66 :
                    (i % 5 == 2) ? 0x06 :
                    (i % 5 == 3) ? 0x27 :
                    0x77);
        }
        return new String(cs).intern();
    }
}
