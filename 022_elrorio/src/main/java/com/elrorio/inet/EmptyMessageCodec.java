package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<Message2> {


    @Override
    public Message2 read(InputStream input) throws IOException {
        return new EmptyMessage();
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
    }


}
