package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec2 extends MessageCodec2 {

    public Value read(InputStream is) throws IOException {
        return new TextMessage3();
    }

    public void write(Value obj, OutputStream os) throws IOException {}
}
