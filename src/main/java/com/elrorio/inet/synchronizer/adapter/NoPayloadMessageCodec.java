package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoPayloadMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        return new NoPayloadMessage();
    }

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        // no payload
    }
}
