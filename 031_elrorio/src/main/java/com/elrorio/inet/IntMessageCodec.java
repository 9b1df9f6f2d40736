package com.elrorio.inet;

import com.elrorio.util.io.IntegerCodec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        int value = IntegerCodec.readIntBigEndian(in);
        return new IntMessage(value);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        IntegerCodec.writeIntBigEndian(((IntMessage)message).value, out);
    }
}
