/*
 * Encodes a RangeValue as two ints, and lets a reader accept a body that stops after the first
 * one.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.RangeValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntOptionalIntCodec implements ReadableCodec<GlobalState> {

    /**
     * Count used when read finds no second int; for example, a body holding only start 5 decodes
     * as RangeValue(5, 10).
     */
    private final static int defaultCount = 10;

    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        int start = IntegerCodec.readInt(inputStream);
        // The second value is optional; fall back to the default when the stream has no more data
        int count = defaultCount;
        // InputStream.available() only estimates how many bytes can be read without blocking, so a
        // stream that reports 0 while more data is still on its way also gets the default.
        if (inputStream.available() > 0) {
            count = IntegerCodec.readInt(inputStream);
        }
        return new RangeValue(start, count);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        RangeValue rangeValue = (RangeValue) value;
        // write always emits both ints, so its own output never falls back to the default.
        IntegerCodec.writeInt(rangeValue.start, outputStream);
        IntegerCodec.writeInt(rangeValue.end, outputStream);
    }
}
