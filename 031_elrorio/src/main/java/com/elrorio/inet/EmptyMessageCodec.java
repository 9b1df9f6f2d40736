package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.Serializer;

public class EmptyMessageCodec implements Serializer<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        return new SimpleRequest();
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {

    }
}
