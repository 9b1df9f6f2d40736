package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDataCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream instream) throws IOException {

        return new EmptyMessage();
    }

    @Override
    public void write(Message2 message, OutputStream outstream) throws IOException {
    }
}
