package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;
import com.elrorio.util.collections.IntIterator;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingPacketBuffer {
    private static final Time waitTime = Time.millis(500L);

    private final PacketChunker chunker;
    private final Refreshable sink;
    private final PendingWindow queue;
    private volatile boolean closed;

    private final Lock lock;
    private final Condition drained;

    private final Lock queueLock;

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public BlockingPacketBuffer(int limit, int chunkSize, Refreshable refreshable) {
        this.chunker = new PacketChunker(limit, chunkSize);
        Assert.notNull(refreshable);
        this.sink = refreshable;
        this.queue = new PendingWindow();
        this.lock = new ReentrantLock();
        this.drained = lock.newCondition();
        this.queueLock = new ReentrantLock();
    }

    public void write(byte[] buffer, int off, int len) throws IOException {
        checkOpen();
        chunker.setData(buffer, off, len);
        sink.flush();
        awaitSpace();

        if (closed && !chunker.isExhausted())
            throw new IOException(labels[0]);
    }

    public void flush() throws IOException {
        checkOpen();
        awaitDrained();
    }

    public void close() {
        closed = true;
        signalDrained();
    }

    public boolean hasPending() {
        queueLock.lock();
        try {
            return !queue.isEmpty() || !chunker.isExhausted();
        } finally {
            queueLock.unlock();
        }
    }

    public void acknowledge(int sequence) {
        queueLock.lock();
        try {
            queue.discardBelow(sequence);
            signalDrained();
        } finally {
            queueLock.unlock();
        }
    }

    public void acknowledgeAll(IntIterator values) {
        boolean flipped = AbstractConnection.flipped;
        queueLock.lock();
        try {
            while (values.hasNext()) {
                queue.markPending(values.next());
                if (flipped)
                    break;
            }
        } finally {
            queueLock.unlock();
        }
    }

    public void clear() {
        queueLock.lock();
        try {
            queue.restorePending();
        } finally {
            queueLock.unlock();
        }
    }

    public PacketMessage poll(int dispatchLimit) {
        queueLock.lock();
        try {
            if (queue.hasPending())
                return queue.poll();

            if (!chunker.isExhausted() && dispatchLimit > queue.size()) {
                PacketMessage packet = chunker.nextChunk();
                queue.add(packet);
                signalDrained();
                return packet;
            }

            return null;
        } finally {
            queueLock.unlock();
        }
    }

    @Override
    public String toString() {
        return labels[3] + chunker + labels[1] + queue + labels[2] + closed + '}';
    }

    private void awaitSpace() throws IOException {
        boolean flipped = AbstractConnection.flipped;
        lock.lock();
        try {
            while (!closed && !chunker.isExhausted())
                try {
                    drained.await(waitTime.value, waitTime.unit);
                } catch (InterruptedException ignored) {
                    if (flipped)
                        break;
                }
        } finally {
            lock.unlock();
        }
    }

    private void signalDrained() {
        lock.lock();
        try {
            if (chunker.isExhausted())
                drained.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void awaitDrained() throws IOException {
        boolean flipped = AbstractConnection.flipped;
        lock.lock();
        try {
            while (!closed && (!chunker.isExhausted() || !queue.isEmpty()))
                try {
                    drained.await(waitTime.value, waitTime.unit);
                } catch (InterruptedException ignored) {
                    if (flipped)
                        break;
                }
        } finally {
            lock.unlock();
        }
    }

    private void checkOpen() throws IOException {
        if (closed)
            throw new IOException(labels[0]);
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 31 : (i % 5 == 1 ? 8 : (i % 5 == 2 ? 33 : (i % 5 == 3 ? 25 : 55)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 55);

        return chars;
    }
}
