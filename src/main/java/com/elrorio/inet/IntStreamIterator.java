package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.ByteArrayInputStream;

public class IntStreamIterator implements IntIterator {

    private final byte[] data;

    private ByteArrayInputStream stream;
    private int current;
    private int limit;

    public IntStreamIterator(byte[] data) {
        this.data = data;
        this.stream = new ByteArrayInputStream(this.data);
    }

    public boolean hasNext() {
        // ranges are inclusive of their upper bound
        return (current != 0 && current <= limit) || stream.available() > 0;
    }

    public int next() {
        if ((current == 0) || (current > limit)) {
            int next = readValue();
            if (isRangeFlag(next)) {
                current = next & 0x7fffffff;
                limit = readValue();
                return current++;
            } else {
                return next;
            }
        } else {
            return current++;
        }
    }

    public void reset() {
        stream = new ByteArrayInputStream(data);
    }

    private int readValue() {
        try {
            return IntCodec.readBigEndianValue(stream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isRangeFlag(int next) {
        return (next & 0x80000000) == Integer.MIN_VALUE;
    }
}
