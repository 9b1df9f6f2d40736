/*
 * Represents a range of longs that is handed out one value at a time. The bounds and the current
 * position live in a WrappingCounter built with its flag set to true. takeStart returns the
 * current value and moves the counter forward; takeEnd returns the current value and moves it
 * back. Equality, hashing and text all come from that counter.
 */
package com.elrorio;

import java.io.Serializable;

public class Span implements Serializable {

    private WrappingCounter state;

    public Span(long start, long end) {
        this.state = new WrappingCounter(start, end, true);
    }

    /**
     * A new counter is built from the other span's bounds only, so that span's progress is not
     * copied.
     */
    public Span(Span span) {
        this(span.getStart(), span.getEnd());
    }

    public long getStart() {
        return state.getMin();
    }

    public long getEnd() {
        return state.getMax();
    }
    
    /**
     * synchronized makes reading and advancing one step, so two threads taking from the same span
     * cannot get the same value through a race.
     */
    public synchronized long takeStart() {
        long value = state.getCurrent();
        state.next();
        return value;
    }

    /**
     * Locks the same monitor as takeStart, so calls to the two methods never interleave.
     */
    public synchronized long takeEnd() {
        long value = state.getCurrent();
        state.previous();
        return value;
    }

    /**
     * Equality depends entirely on the counter state, so two spans with equal bounds compare as
     * WrappingCounter.equals decides.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Span span = (Span) o;

        if (state != null ? !state.equals(span.state) : span.state != null) return false;

        return true;
    }

    public int hashCode() {
        return (state != null ? state.hashCode() : 0);
    }

    public String toString() {
        return state.toString();
    }
}
