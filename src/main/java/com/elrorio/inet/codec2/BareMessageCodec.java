/*
 * Codec for a MarkerMessage with an empty body: read consumes no bytes and returns a new instance,
 * and write emits nothing.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.MarkerMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BareMessageCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        return new MarkerMessage();
    }

    /**
     * No cast is made, so any GlobalState passes through without error.
     */
    @Override
    public void write(GlobalState globalState, OutputStream outputStream) throws IOException {
    }
}
