package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDataCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream aInputStream) throws IOException {

        StreamUtil.readEmpty(aInputStream);
        return new EmptyMessage();

    }

    @Override
    public void write(Message aMessage, OutputStream aOutputStream) throws IOException {

        StreamUtil.writeEmpty(aOutputStream);

    }

}
