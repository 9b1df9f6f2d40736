package com.elrorio.inet.channel;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SegmentWindow {

    private final int capacity;

    private final Map<Integer, Segment> segments;

    private final Lock lock;

    private int head;

    private static final String STRING;

    static {
        // The message text is stored masked and unmasked when the class loads
        STRING = unmask("", 62);
    }

    public SegmentWindow(int capacity) {
        Parameters.assertGreater(capacity, 0L, STRING);
        this.capacity = capacity;
        this.segments = new HashMap<>();
        this.lock = new ReentrantLock();
    }

    public boolean isEmpty() {
        lock.lock();
        try  {
            return segments.isEmpty();
        }
        finally {
            lock.unlock();
        }
    }

    public Segment getSegment(int index) {
        lock.lock();
        try  {
            return segments.get(index);
        }
        finally {
            lock.unlock();
        }
    }

    public void putSegment(Segment segment) {
        lock.lock();
        try  {
            segments.put(segment.getIndex(), segment);
        }
        finally {
            lock.unlock();
        }
    }

    public boolean isBefore(int index) {
        lock.lock();
        try  {
            return head > index;
        }
        finally {
            lock.unlock();
        }
    }

    public boolean isInWindow(int index) {
        lock.lock();
        try  {
            return index >= head && index < head + capacity;
        }
        finally {
            lock.unlock();
        }
    }

    public void drainReady(BlockingQueue<Segment> queue) {
        lock.lock();
        try  {
            Segment s;
            while ((s = getSegment(head)) != null && s.isComplete() && queue.remainingCapacity() > 0) {
                segments.remove(head);
                head += 1;
                queue.add(s);
            }
        }
        finally {
            lock.unlock();
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
