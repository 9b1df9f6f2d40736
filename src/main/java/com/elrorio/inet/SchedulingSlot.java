/*
 * Paces the sending of a fixed array of DataEvent messages for one slot, then reports a batch
 * number until told which positions to resend. next sends handlers at most once per expiry
 * interval. Once everything is sent and nothing is pending, it instead sends the shared window
 * event, at most once per recovery interval. supply feeds back the positions to resend for the
 * batch currently awaited. A ReentrantLock guards the cursor, batch and pending state, and all
 * timestamps come from TimeUtil.nowMicros.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.IntArrayIterator;
import com.elrorio.util.collections.IntIterator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SchedulingSlot {

    private final int id;
    private final DataEvent[] handlers;
    private final SegmentEvent window;
    private final Lock lock;

    /**
     * Next unsent position in handlers; once it reaches handlers.length it stops advancing, and
     * only pending positions are sent.
     */
    private int index;
    /**
     * Starts at -1 and is raised each time a send leaves the slot idle, opening a new batch.
     */
    private int batch;
    private IntIterator pending;
    /**
     * True from the moment a batch is opened until supply accepts ids for it; later or stale
     * supplies are ignored.
     */
    private boolean awaitingIds;
    private long lastSentTime;
    private long lastBatchTime;

    /**
     * id must be non-negative and handlers non-null. The window event is sized by handlers.length
     * and reused for every batch report.
     */
    public SchedulingSlot(int windowSize, int id, DataEvent[] handlers) {
        Assert.greaterOrEqual(id, 0, strings[6]);
        this.id = id;
        Assert.notNull(handlers);
        this.handlers = handlers;
        this.window = new SegmentEvent(windowSize, id, -1, handlers.length);
        batch = -1;
        lock = new ReentrantLock();
        pending = new IntIterator.NullIterator();
    }

    public int getId() {
        return id;
    }

    public boolean isExhausted() {
        return index >= handlers.length;
    }

    public boolean isIdle() {
        lock.lock();
        try {
            return isExhausted() && !pending.hasNext();
        } finally {
            lock.unlock();
        }
    }

    public void supply(int received, int[] values) {
        lock.lock();
        try {
            // Ids are taken only for the batch now awaited, and only once. For example, while
            // batch is 2, both supply(1, ...) and a second supply(2, ...) change nothing. The
            // values are positions into handlers and must lie within its range.
            if (received == batch && awaitingIds) {
                pending = new IntArrayIterator(values);
                awaitingIds = false;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * When idle, meaning all handlers are sent and no ids are pending, the window is sent;
     * otherwise another handler is. Either path returns null while its interval has not yet
     * passed.
     */
    public AddressedMessage next(long expiry, long recovery) {
        return isIdle() ? nextBatch(recovery) : nextHandler(expiry);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[1] + handlers.length + strings[4] + index + strings[5] + pending + strings[3] + lastSentTime + strings[0] + lastBatchTime + '}';
    }

    private AddressedMessage nextHandler(long expiry) {
        if (!TimeUtil.hasReached(lastSentTime + expiry)) {
            return null;
        }
        lock.lock();
        try {
            // Resend requests take priority over unsent handlers. Example with three handlers:
            // positions 0, 1 and 2 go out; after 2 the slot is idle, so batch goes from -1 to 0
            // and the window reports 0. After supply(0, {1}), the next send is position 1, after
            // which batch becomes 1.
            int position = pending.hasNext() ? pending.next() : index++;
            // isIdle takes the lock again, which the ReentrantLock allows while this thread
            // already holds it.
            if (isIdle()) {
                ++batch;
                awaitingIds = true;
            }
            lastSentTime = TimeUtil.nowMicros();
            return handlers[position];
        } finally {
            lock.unlock();
        }
    }

    private AddressedMessage nextBatch(long recovery) {
        if (!TimeUtil.hasReached(lastBatchTime + recovery)) {
            return null;
        }
        lock.lock();
        try {
            // The same window object is returned every time, so its count is overwritten with the
            // current batch before each report.
            window.count = batch;
            lastBatchTime = TimeUtil.nowMicros();
            return window;
        } finally {
            lock.unlock();
        }
    }

    private static final String[] strings = new String[] {decrypt(decode("")), decrypt(decode("")), decrypt(decode("")), decrypt(decode("")), decrypt(decode("")), decrypt(decode("")), decrypt(decode(""))};

    // Strings are stored encoded; these two helpers restore them.
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    /**
     * Restores in place by XOR with the key picked by the char's index modulo 5, then interns the
     * result.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
