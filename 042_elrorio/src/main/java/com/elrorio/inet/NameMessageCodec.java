package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NameMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String name = TextStreams.readUtf8String(input);
        return new NameMessage(id, name);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        NameMessage nm = (NameMessage) message;
        IntStreams.writeInt(nm.id, output);
        TextStreams.writeUtf8String(nm.name, output);
    }

}
