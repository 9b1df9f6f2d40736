package com.elrorio.inet;

import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlaceholderMessageCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        return new VisitableNode();
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
    }
}
