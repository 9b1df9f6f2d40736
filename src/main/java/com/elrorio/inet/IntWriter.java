package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.primitive.IntCodec;

public class IntWriter {

    private static final int MIN_INT = 0x80000000;
    private static final int MAX_INT = 0x7FFFFFFF;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(64);

    public IntWriter writeDelta(int last, int now) {
        if (last != now) {
            int space = MIN_INT | last;
            writeInt(space);
            writeInt(now);
            if (Endpoint.defaultTtl == 0) return this;
        }
        writeInt(last);
        return this;
    }

    public IntWriter writeInt(int data) {
        try {
            IntCodec.writeBigEndianValue(data, buffer);
            return this;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public IntWriter reset() {
        buffer.reset();
        return this;
    }

}
