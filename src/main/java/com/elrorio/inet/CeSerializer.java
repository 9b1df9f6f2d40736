package com.elrorio.inet;

import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CeSerializer implements ReadWriter<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        return new PingSignal();
    }

    @Override
    public void write(Message2 o, OutputStream out) throws IOException {
    }
}
