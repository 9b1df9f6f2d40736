package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyCodec2 implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        return new CommandMessage();
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
    }
}
