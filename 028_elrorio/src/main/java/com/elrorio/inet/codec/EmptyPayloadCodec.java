package com.elrorio.inet.codec;

import com.elrorio.inet.messages.EmptyPayload;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for messages that carry no body at all.
 *
 * <p>Wire format: nothing. {@link #decode} constructs a fresh
 * {@link EmptyPayload} without reading any bytes; {@link #encode} is a
 * no-op.
 *
 * @see com.elrorio.inet.messages.EmptyPayload
 */
public class EmptyPayloadCodec implements RecordCodec {

    /**
     * Constructs an {@link EmptyPayload} without consuming any bytes from the
     * stream.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        return new EmptyPayload(c, transfer);
    }

    /**
     * No-op: the message has no body to write.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        // Intentionally empty: empty messages carry no body.
    }
}
