package com.elrorio.inet;

import com.elrorio.ReadWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements ReadWriter<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        return new EventVisitor();
    }

    @Override
    public void write(Message2 item, OutputStream os) throws IOException {
    }
}
