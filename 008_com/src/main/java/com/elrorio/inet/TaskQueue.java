package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueue implements ConnectionListener {

    private static final int INITIAL_CAPACITY = 1024;
    private static final Time POLL_TIMEOUT;

    private final RouteTransport sink;
    private final PriorityBlockingQueue<ScheduledSegment> queue;
    private final Lock lock;

    private volatile boolean stopped;
    private ErrorListener errorHandler;

    private static final String[] MESSAGES = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        POLL_TIMEOUT = new Time(500, TimeUnit.MILLISECONDS);
    }

    public TaskQueue(RouteTransport sink) {
        Assert.notNull(sink);

        this.sink = sink;
        this.queue = new PriorityBlockingQueue<ScheduledSegment>(INITIAL_CAPACITY, new SortEntryComparator());
        this.lock = new ReentrantLock();
    }

    public void onStart(ErrorListener errorHandler) {
        Assert.notNull(errorHandler);

        this.errorHandler = errorHandler;
        stopped = false;

        QueueWorker worker = new QueueWorker(this);
        Thread workerThread = new Thread(worker, String.format(MESSAGES[3], sink.getAddress()));

        workerThread.setDaemon(true);
        workerThread.start();
    }

    public void onStop() {
        stopped = true;
    }

    public void onMessage(ScheduledSegment task) {
        queue.offer(task);
    }

    public void onError(Route route) {
        lock.lock();
        try {
            sink.send(route);
        } catch (Throwable t) {
            reportError(t);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return MESSAGES[2] + sink +
                MESSAGES[0] + queue.size() +
                MESSAGES[1] + stopped +
                '}';
    }

    final void runLoop() {
        int count = AbstractConnection.instanceCount;
        while (!stopped) {
            pollOne();
            if (count != 0) {
                break;
            }
        }
    }

    private void pollOne() {
        try {
            dispatch(queue.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit));
        } catch (InterruptedException e) {
            // intentionally blank
        }
    }

    private void dispatch(ScheduledSegment task) {
        if (task != null) {
            waitUntil(task.timestamp);
            waitUntil(task.segment);
            task.execute();
        }
    }

    private void waitUntil(long time) {
        MicroTime.sleepMicros(time - MicroTime.now());
    }

    private void reportError(Throwable e) {
        if (!stopped) {
            errorHandler.onError2(e);
        }
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "HkLD|".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
