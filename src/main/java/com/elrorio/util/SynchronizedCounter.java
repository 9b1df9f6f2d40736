package com.elrorio.util;

import java.io.Serializable;

/**
 * This class is used to synchronize access to a shared counter. Only methods
 * and fields that need to be synchronized get that keyword.
 *
 */
public class SynchronizedCounter implements Serializable {

    private CircularCounter counter;

    public SynchronizedCounter(long min, long max) {
        this.counter = new CircularCounter(min, max, true);
    }

    public SynchronizedCounter(SynchronizedCounter other) {
        this(other.getMin(), other.getMax());
    }

    public long getMin() {
        return counter.getMin();
    }

    public long getMax() {
        return counter.getMax();
    }

    synchronized public long takeNext() {
    long current = counter.getCurrent();

        counter.next();
        return current;
    }

    synchronized public long takeCurrent() {
    long current = counter.getCurrent();

        counter.previous();
        return current;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !getClass().equals(obj.getClass())) return false;

        SynchronizedCounter other = (SynchronizedCounter) obj;
        if (!counter.equals(other.counter)) return false;

        return true;
    }

    public int hashCode() {
        return counter.hashCode();
    }

    public String toString() {
        return counter.toString();
    }
}
