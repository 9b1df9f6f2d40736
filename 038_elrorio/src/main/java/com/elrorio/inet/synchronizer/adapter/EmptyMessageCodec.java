package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        return new EmptyMessage();
    }

}
