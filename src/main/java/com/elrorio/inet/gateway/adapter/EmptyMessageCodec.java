package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // Nothing to write
    }

    @Override
    public Message read(InputStream in) throws IOException {
        return new EmptyMessage();
    }
}
