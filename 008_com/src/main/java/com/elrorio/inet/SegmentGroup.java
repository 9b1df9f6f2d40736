package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.IntArrayIterator;
import com.elrorio.util.collections.IntIterator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SegmentGroup {

    private final int firstIndex;
    private final DataMessage[] segments;
    private final SlidingWindowPacket summary;
    private final Lock lock;

    private long byteLength;
    private int sentCount;
    private int lastIndex;
    private IntIterator retries;
    private boolean awaitingRetry;
    private long lastSentAt;
    private long lastSummaryAt;

    public SegmentGroup(int groupId, int startIndex, DataMessage[] segments) {
        Assert.greaterOrEqual(startIndex, 0L, strings[0]); //$NON-NLS-1$
        firstIndex = startIndex;
        Assert.notNull(segments);
        this.segments = segments;
        summary = new SlidingWindowPacket(groupId, startIndex, -1, segments.length);
        lastIndex = -1;
        lock = new ReentrantLock();
        retries = new IntIterator.NullIterator();
        computeLength();
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public long getByteLength() {
        return byteLength;
    }

    public boolean isComplete() {
        return sentCount >= segments.length;
    }

    public boolean isDone() {
        lock.lock();
        try {
            return isComplete() && !retries.hasNext();
        } finally {
            lock.unlock();
        }
    }

    public void acceptRetries(int requestedLast, int[] indices) {
        lock.lock();
        try {
            if (requestedLast == lastIndex && awaitingRetry) {
                retries = new IntArrayIterator(indices);
                awaitingRetry = false;
            }
        } finally {
            lock.unlock();
        }
    }

    public AbstractEndpoint next(long pacing, long rtt) {
        return isDone() ? nextSummary(rtt) : nextSegment(pacing);
    }

    @Override
    public String toString() {
        return strings[7] + firstIndex + strings[2] + segments.length + strings[5] + byteLength + strings[4] + sentCount + strings[1] + retries + strings[6] + lastSentAt + strings[3] + lastSummaryAt + '}'; //$NON-NLS-1$
    }

    private void computeLength() {
        int verbose = BandwidthThrottle.verbose;
        byteLength = 0;
        for (int i = 0; i < segments.length; i++) {
            byteLength += segments[i].data.length;
            if (0 != verbose) {
                break;
            }
        }
    }

    private AbstractEndpoint nextSegment(long pacing) {
        if (!MicroTime.isPast(lastSentAt + pacing)) {
            return null;
        }
        lock.lock();
        try {
            int index = retries.hasNext() ? retries.next() : sentCount++;
            if (isDone()) {
                lastIndex++;
                awaitingRetry = true;
            }
            lastSentAt = MicroTime.now();
            return segments[index];
        } finally {
            lock.unlock();
        }
    }

    private AbstractEndpoint nextSummary(long rtt) {
        if (!MicroTime.isPast(lastSummaryAt + rtt)) {
            return null;
        }
        lock.lock();
        try {
            summary.cursor = lastIndex;
            lastSummaryAt = MicroTime.now();
            return summary;
        } finally {
            lock.unlock();
        }
    }

    private static final String[] strings = {
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    decode(toChars("")), //$NON-NLS-1$
    };

    // XOR-decodes the string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
