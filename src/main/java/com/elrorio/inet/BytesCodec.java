package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.elrorio.ByteArrayCodec;
import com.elrorio.Serializer;

public class BytesCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {
        byte[] bytes = ByteArrayCodec.readBytes(is);
        return new BytesMessage(bytes);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        BytesMessage actual = (BytesMessage) message;
        ByteArrayCodec.writeBytes(actual.data, os);
    }
}
