/*
 * Encodes a message whose body is empty: reading consumes no bytes from the stream and returns a
 * fresh EmptyPayload each time, and writing emits nothing for whatever message it is given.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyPayloadCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        return new EmptyPayload();
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        // nothing to write for empty payload
    }
}
