package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec2 extends Codec2 {

    @Override
    public Message3 read(InputStream input) 
    throws IOException {
        return new CloseRequest();
    }

    @Override
    public void write(Message3 message, OutputStream output) 
    throws IOException {}
}
