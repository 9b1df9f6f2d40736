package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        byte[] bytes = TextStreams.readBytes(input);
        return new RawMessage(id, bytes);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        RawMessage rm = (RawMessage) message;
        IntStreams.writeInt(rm.id, output);
        TextStreams.writeBytes(rm.bytes, output);
    }

}
