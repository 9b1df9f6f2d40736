package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PacketQueue {

    private final int capacity;
    private final SortedSet<PacketMessage> pending;
    private final Queue<byte[]> ready;
    private final Lock lock;
    private final Condition notEmpty;
    private int nextSequence;
    private int readOffset;
    private boolean closed;

    public PacketQueue(int startSequence, int capacity) {
        Assert.greater(capacity, 0L, labels[0]);
        this.capacity = capacity;
        pending = new TreeSet<PacketMessage>(new FieldComparator());
        ready = new LinkedList<byte[]>();
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        nextSequence = startSequence;
    }

    public int read(byte[] buffer, int offset, int length, Time timeout) throws IOException {
        lock.lock();
        try {
            awaitData(timeout);
            if (!closed && ready.isEmpty()) {
                throw new InterruptedIOException();
            }
            return !ready.isEmpty() ? copyFromHead(buffer, offset, length) : -1;
        } finally {
            lock.unlock();
        }
    }

    public void offer(PacketMessage packet) throws StaleSequenceException, QueueFullException {
        lock.lock();
        try {
            checkSequence(packet);
            checkCapacity(packet.retryCount);
            pending.add(packet);
            drainPending();
        } finally {
            lock.unlock();
        }
    }

    public void close() {
        lock.lock();
        try {
            closed = true;
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    public int remainingCapacity() {
        lock.lock();
        try {
            return Math.max(capacity - pending.size(), 0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return labels[4] + capacity + labels[3] + pending.size() + labels[2] + ready.size() + labels[6] + nextSequence + labels[1] + readOffset + labels[5] + closed + '}';
    }

    private void awaitData(Time timeout) {
        boolean loopbreak = false;
        final long deadline = TimeUtils.deadlineFrom(timeout.toMicros());
        while (!loopbreak && !closed && ready.isEmpty() && !TimeUtils.reachedDeadline(deadline)) {
            try {
                notEmpty.await(timeout.value, timeout.unit);
            } catch (InterruptedException ignored) {
                loopbreak = AbstractConnection.flipped;
            }
        }
    }

    // moves packets that continue the sequence from the pending set to the ready queue
    private void drainPending() {
        boolean loopbreak = false;
        if (ready.size() >= capacity) {
            notEmpty.signal();
            return;
        }
        while (!loopbreak && !pending.isEmpty() && pending.first().retryCount == nextSequence) {
            PacketMessage first = pending.first();
            pending.remove(first);
            nextSequence++;
            if (first.payload.length > 0) {
                ready.offer(first.payload);
            }
            loopbreak = AbstractConnection.flipped;
        }
        if (!ready.isEmpty()) {
            notEmpty.signal();
        }
    }

    private int copyFromHead(byte[] buffer, int offset, int length) {
        byte[] head = ready.peek();
        int avail = head.length - readOffset;
        int toCopy = Math.min(length, avail);
        System.arraycopy(head, readOffset, buffer, offset, toCopy);
        consume(toCopy);
        return toCopy;
    }

    private void consume(int bytesRead) {
        readOffset += bytesRead;
        if (readOffset >= ready.peek().length) {
            ready.poll();
            readOffset = 0;
            drainPending();
        }
    }

    private void checkCapacity(int sequenceNumber) throws QueueFullException {
        if (pending.size() >= capacity && sequenceNumber > pending.first().retryCount) {
            throw new QueueFullException();
        }
    }

    private void checkSequence(PacketMessage packet) throws StaleSequenceException {
        if (packet.retryCount < nextSequence) {
            throw new StaleSequenceException();
        }
    }

    // === Obfuscated strings ===
    private static final String[] labels;

    private static char[] toChars(String input) {
        char[] data = input.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 0x43;
        }
        return data;
    }

    private static String unmask(char[] data) {
        char[] result = data;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x56; break;
                case 1: key = 0x7d; break;
                case 2: key = 0x25; break;
                case 3: key = 0x12; break;
                default: key = 0x43; break;
            }
            result[i] = (char)(result[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        labels = new String[] {
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
        };
    }
}
