package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DelegatingDataCodec implements DataCodec<Message3> {

    private final MessageReader reader;
    private final MessageCodec3 writer;

    public static DelegatingDataCodec create() {
        return new DelegatingDataCodec(new MessageReader(), MessageTypes.register(new MessageCodec3()));
    }

    public DelegatingDataCodec(MessageReader reader, MessageCodec3 writer) {
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public Message3 read(InputStream input) throws IOException {
        return reader.read(input);
    }

    @Override
    public void write(Message3 message, OutputStream output) throws IOException {
        writer.write(message, output);
    }
}
