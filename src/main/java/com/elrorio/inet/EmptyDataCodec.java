package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyDataCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        return new EmptyData();
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
    }
}
