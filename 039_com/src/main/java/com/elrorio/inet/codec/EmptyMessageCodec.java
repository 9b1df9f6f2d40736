package com.elrorio.inet.codec;

import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<Message2> {
    public EmptyMessageCodec() {
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        return new EmptyMessage();
    }

    @Override
    public void write(Message2 s, OutputStream os) throws IOException {

    }
}
