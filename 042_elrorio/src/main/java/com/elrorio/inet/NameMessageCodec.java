package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NameMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = UnsignedIntStreams.readInt(input);
        String name = TextStreams.readUtf8(input);
        return new NameMessage(id, name);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        NameMessage nm = (NameMessage) message;
        UnsignedIntStreams.writeInt(nm.id, output);
        TextStreams.writeUtf8(nm.name, output);
    }

}
