package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.segment.Segment;
import com.elrorio.util.Checks;
import com.elrorio.util.Timeout;
import com.elrorio.util.collections.IntIterator;
import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Buffer between a writer and a segment reader. Writes block until the buffered data
 * has been taken as segments; handed out segments are tracked until acknowledged.
 */
public class BlockingPipe {

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final Timeout awaitTimeout = Timeout.of(500L);

    private final SegmentBuffer buffer;
    private final WriteListener listener;
    private final SegmentQueue chunks;
    private final Lock waitLock;
    private final Lock queueLock;
    private final Condition dataReady;
    private volatile boolean closed;

    public BlockingPipe(int bufferSize, int segmentSize, WriteListener listener) {
        this.buffer = new SegmentBuffer(bufferSize, segmentSize);
        Checks.checkNotNull(listener);
        this.listener = listener;
        this.chunks = new SegmentQueue();
        this.waitLock = new ReentrantLock();
        this.dataReady = waitLock.newCondition();
        this.queueLock = new ReentrantLock();
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        ensureOpen();

        buffer.write(data, offset, length);
        listener.onDataWritten();
        awaitReceived();

        if (closed && !buffer.isEmpty()) {
            throw new IOException(strings[0]);
        }
    }

    public void drain() throws IOException {
        ensureOpen();
        awaitDrained();
    }

    public void close() {
        closed = true;
        signalReaders();
    }

    public boolean isAvailable() {
        queueLock.lock();
        try {
            return !(chunks.isEmpty2() && buffer.isEmpty());
        } finally {
            queueLock.unlock();
        }
    }

    public void discard(int acknowledgedCount) {
        queueLock.lock();
        try {
            chunks.acknowledgeUpTo(acknowledgedCount);
            signalReaders();
        } finally {
            queueLock.unlock();
        }
    }

    public void fillFrom(IntIterator iterator) {
        queueLock.lock();
        try {
            while (iterator.hasNext()) {
                chunks.addPendingId(iterator.next());
            }
        } finally {
            queueLock.unlock();
        }
    }

    public void clear() {
        queueLock.lock();
        try {
            chunks.requeueAll();
        } finally {
            queueLock.unlock();
        }
    }

    public Segment readSegment(int maxSegmentSize) {
        queueLock.lock();
        try {
            if (chunks.hasPending()) {
                return chunks.nextPending();
            }
            if (buffer.isEmpty()) {
                return null;
            }
            if (maxSegmentSize <= chunks.size()) {
                return null;
            }
            Segment segment = buffer.nextSegment();
            chunks.add(segment);
            signalReaders();
            return segment;
        } finally {
            queueLock.unlock();
        }
    }

    @Override
    public String toString() {
        return strings[1] + buffer + strings[2] + chunks + strings[3] + closed + '}';
    }

    private void awaitReceived() throws IOException {
        waitLock.lock();
        try {
            while (!closed && !buffer.isEmpty()) {
                try {
                    dataReady.await(awaitTimeout.amount, awaitTimeout.unit);
                } catch (InterruptedException ignored) {
                    // interruption is ignored; waiting goes on until the buffer empties or the pipe closes
                }
            }
        } finally {
            waitLock.unlock();
        }
    }

    private void signalReaders() {
        waitLock.lock();
        try {
            if (buffer.isEmpty()) {
                dataReady.signalAll();
            }
        } finally {
            waitLock.unlock();
        }
    }

    private void awaitDrained() throws IOException {
        waitLock.lock();
        try {
            while (!closed && (!buffer.isEmpty() || !chunks.isEmpty2())) {
                try {
                    dataReady.await(awaitTimeout.amount, awaitTimeout.unit);
                } catch (InterruptedException ignored) {
                    // interruption is ignored; waiting goes on until everything is drained or the pipe closes
                }
            }
        } finally {
            waitLock.unlock();
        }
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(strings[0]);
        }
    }

    // Reverses the XOR encoding applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
