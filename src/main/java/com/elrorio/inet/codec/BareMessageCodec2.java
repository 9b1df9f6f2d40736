package com.elrorio.inet.codec;

import com.elrorio.inet.message.BareMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BareMessageCodec2 implements DataCodec<Message2> {

    public BareMessageCodec2() {
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        return new BareMessage();
    }

    @Override
    public void write(Message2 s, OutputStream os) throws IOException {

    }
}
