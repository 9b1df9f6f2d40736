package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        final boolean flag = BooleanEncoding.read(inputStream);
        return new FlagMessage(flag);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        BooleanEncoding.write(((FlagMessage) message).flag, outputStream);
    }
}
