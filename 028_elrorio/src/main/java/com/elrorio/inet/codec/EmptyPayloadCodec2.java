package com.elrorio.inet.codec;

import com.elrorio.inet.messages.Message;
import com.elrorio.inet.messages.PlainMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyPayloadCodec2 implements PayloadCodec {

    @Override
    public Message read(InputStream is, String name, String id) throws IOException {
        return new PlainMessage(name, id);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
    }

}
