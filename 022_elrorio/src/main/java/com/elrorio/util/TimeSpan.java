package com.elrorio.util;

import java.io.Serializable;

public class TimeSpan implements Serializable {

    private SpanState span;

    public TimeSpan(long start, long end) {
        this.span = new SpanState(start, end, true);
    }

    public TimeSpan(TimeSpan span) {
        this(span.getStart(), span.getEnd());
    }

    public long getStart() {
        return span.getStart();
    }

    public long getEnd() {
        return span.getEnd();
    }

    public synchronized long drain() {
        long available = span.getAvailable();
        span.drain();
        return available;
    }

    public synchronized long advance() {
        long available = span.getAvailable();
        span.advance();
        return available;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;

        TimeSpan timeSpan = (TimeSpan) o;

        if (!span.equals(timeSpan.span)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return span.hashCode();
    }

    @Override
    public String toString() {
        return span.toString();
    }
}
