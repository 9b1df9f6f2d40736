package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AckMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        // no payload
    }

    @Override
    public Message read(InputStream in) throws IOException {
        return new AckMessage();
    }
}
