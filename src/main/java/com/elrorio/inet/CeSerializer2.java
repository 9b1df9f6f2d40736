package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.elrorio.ReadWriter;

public class CeSerializer2 implements ReadWriter<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        return new StatusMessage2();
    }

    @Override
    public void write(Message2 o, OutputStream out) throws IOException {

    }

}
