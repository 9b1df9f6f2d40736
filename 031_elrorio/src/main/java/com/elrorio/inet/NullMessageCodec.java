package com.elrorio.inet;

import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullMessageCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        return new EmptyMessage();
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
    }


}
