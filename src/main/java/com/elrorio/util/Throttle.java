package com.elrorio.util;

import java.io.Serializable;

public class Throttle implements Serializable {

    private BoundedCounter state;

    public Throttle(long min, long max) {
        state = new BoundedCounter(min, max, true);
    }

    public Throttle(Throttle other) {
        this(other.getMin(), other.getMax());
    }

    public long getMin() {
        return state.getMin();
    }

    public long getMax() {
        return state.getMax();
    }

    public synchronized long nextValue() {
        long value = state.getCurrent();
        state.next();
        return value;
    }

    public synchronized long previousValue() {
        long value = state.getCurrent();
        state.previous();
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;
        Throttle throttle = (Throttle) o;
        if (!state.equals(throttle.state)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }

    @Override
    public String toString() {
        return state.toString();
    }

}
