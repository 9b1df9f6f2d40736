package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that reads no bytes, returning an empty message, and writes nothing.
 */
public class EmptyFrameCodec implements DataCodec<Message2> {
    public Message2 read(InputStream in) throws IOException {
	return new MessageVisitor2();
    }

    public void write(Message2 data, OutputStream out) throws IOException {}
}
