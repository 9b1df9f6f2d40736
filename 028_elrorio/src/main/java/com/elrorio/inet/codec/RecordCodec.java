package com.elrorio.inet.codec;

import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the body of a {@link Payload}.
 */
public interface RecordCodec {
    /**
     * Reads a payload body from the stream.
     *
     * @param i the input stream
     * @param c the message code handed to the created payload
     * @param transfer the flag handed to the created payload (not used by every codec)
     * @return the decoded {@link Payload}
     * @throws IOException if the underlying stream cannot be read
     */
    Payload decode(InputStream i, int c, boolean transfer) throws IOException;
    /**
     * Writes the body of the given payload to the stream.
     *
     * @param p the payload to encode
     * @param o the output stream
     * @throws IOException if the underlying stream cannot be written
     */
    void encode(Payload p, OutputStream o) throws IOException;
}
