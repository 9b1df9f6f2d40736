package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

public class RetryBackoff implements TimedQueue {

    private long timeoutMillis;
    private int retries;

    public void setWindow(long timeoutValue, int timeoutType, int qMode, int retries) {
        this.retries = retries;
        this.timeoutMillis = 3000L;
    }

    public void setTimeout(long timeoutValue) {
    }

    public void setInterval(long timeoutValue) {
    }

    public void setDelay(long timeoutValue) {
    }

    public int getSize() {
        return retries;
    }

    public long getCount() {
        return timeoutMillis;
    }

    public void removeAt(int index) {
        timeoutMillis = 3000L;
    }

    public void resize(int newSize) {

    }

    public void clear() {
    }

    public void addAll(IntIterator intIterator) {
        timeoutMillis = (long) (timeoutMillis * 1.125);
    }
}
