package com.elrorio.inet.codec;

import com.elrorio.inet.Message4;
import com.elrorio.inet.protocol.EmptyMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream is) throws IOException {
        return new EmptyMessage();
    }

    @Override
    public void write(Message4 message, OutputStream os) throws IOException {}
}
