package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageSerializer extends MessageCodec2 {

    public Value read(InputStream in) throws IOException {
        return new RequestPacketHandler();
    }

    public void write(Value value, OutputStream out) throws IOException {
    }
}
