/*
 * Codec for MarkerValue, whose body is empty: read returns a fresh MarkerValue without touching
 * the stream, and write emits no bytes.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.MarkerValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        return new MarkerValue();
    }

    /**
     * No cast is made here, so any GlobalState is accepted.
     */
    @Override
    public void write(GlobalState message, OutputStream outputStream) throws IOException {
    }
}
