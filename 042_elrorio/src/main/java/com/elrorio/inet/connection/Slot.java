package com.elrorio.inet.connection;

import com.elrorio.inet.packet.AckPacket;
import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.DataMessage;
import com.elrorio.util.ArrayIndexQueue;
import com.elrorio.util.EmptyIndexQueue;
import com.elrorio.util.IndexQueue;
import com.elrorio.util.NanoClock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TimeScale;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Slot {

    private final int index;
    private final DataMessage[] members;
    private final AckPacket counter;
    private final Lock lock;
    private long totalBytes;
    private int position;
    private int cursor;
    private IndexQueue strategy;
    private boolean pending;
    private long lastUseTime;
    private long lastCopyTime;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpack("", '\u0016', 87, strings, 0);
        unpack("", '\u000e', 112, strings, count);
        STRINGS = strings;
    }

    public Slot(int sessionId, int index, DataMessage[] members) {
        Preconditions.checkGreaterOrEqual(index, 0L, STRINGS[0]);
        this.index = index;
        Preconditions.checkNotNull(members);
        this.members = members;
        this.counter = new AckPacket(sessionId, index, -1, members.length);
        this.cursor = -1;
        this.lock = new ReentrantLock();
        this.strategy = new EmptyIndexQueue();

        computeTotalBytes();
    }

    public int getIndex() {
        return index;
    }

    public DataMessage[] getMembers() {
        return members;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isExhausted() {
        return position >= members.length;
    }

    public boolean isComplete() {
        lock.lock();
        try {
            return isExhausted() && !strategy.hasNext();
        } finally {
            lock.unlock();
        }
    }

    public void applyResult(int cursor, int[] missing) {
        lock.lock();
        try {
            if (cursor != this.cursor || !pending) return;
            strategy = new ArrayIndexQueue(missing);
            pending = false;
        } finally {
            lock.unlock();
        }
    }

    public Chunk next(long packetDelay, long counterDelay) {
        return isComplete() ? nextCopy(counterDelay) : nextMember(packetDelay);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        return builder.append(strings[2]).append(index).append(strings[5]).append(members.length).append(strings[7])
                .append(totalBytes).append(strings[1]).append(position).append(strings[6]).append(strategy)
                .append(strings[3]).append(lastUseTime).append(strings[4]).append(lastCopyTime).append('}').toString();
    }

    private void computeTotalBytes() {
        totalBytes = 0;
        for (int i = 0; i < members.length; i++) {
            totalBytes += members[i].data.length;
        }
    }

    private Chunk nextMember(long packetDelay) {
        if (!NanoClock.isAtOrAfter(lastUseTime + packetDelay, TimeScale.MICROSECONDS)) return null;
        lock.lock();
        try {
            int offset = strategy.hasNext() ? strategy.next() : position++;
            if (isComplete()) {
                cursor++;
                pending = true;
            }
            lastUseTime = NanoClock.now(TimeScale.MICROSECONDS);
            return members[offset];
        } finally {
            lock.unlock();
        }
    }

    private Chunk nextCopy(long counterDelay) {
        if (!NanoClock.isAtOrAfter(lastCopyTime + counterDelay, TimeScale.MICROSECONDS)) return null;
        lock.lock();
        try {
            counter.cursor = cursor;
            lastCopyTime = NanoClock.now(TimeScale.MICROSECONDS);
            return counter;
        } finally {
            lock.unlock();
        }
    }

    // Splits a packed constant into length-prefixed segments and decodes each of them
    private static int unpack(String packed, int firstLength, int seed, String[] target, int start) {
        int count = start;
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + length), seed);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
        }
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
