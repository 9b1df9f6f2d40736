/*
 * Codec for EmptyMarker, whose body is empty: read returns a new EmptyMarker without reading, and
 * write emits no bytes.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.EmptyMarker;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoPayloadCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        return new EmptyMarker();
    }

    /**
     * No cast is made, so write accepts any GlobalState.
     */
    @Override
    public void write(GlobalState msg, OutputStream outputStream) throws IOException {
    }
}
