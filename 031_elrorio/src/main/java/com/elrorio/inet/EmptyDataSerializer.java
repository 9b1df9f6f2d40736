package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyDataSerializer implements com.elrorio.Serializer<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {

        return new CommandRequest();
    }

    @Override
    public void write(Message2 obj, OutputStream os) throws IOException {
    }
}
