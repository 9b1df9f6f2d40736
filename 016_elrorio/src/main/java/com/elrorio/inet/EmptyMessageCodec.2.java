package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec extends MessageCodec {
    public EmptyMessageCodec() {
    }

    public Message read(InputStream stream) throws IOException {
        StreamUtil.readLine(stream);
        return new DataCommand();
    }

    public void write(Message message, OutputStream stream) throws IOException {
        StreamUtil.writeNewline(stream);
    }
}
