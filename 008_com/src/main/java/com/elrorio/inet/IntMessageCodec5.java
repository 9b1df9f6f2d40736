package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec5 extends MessageCodec5 {
    public IntMessageCodec5() {
    }

    @Override
    public Message2 read(InputStream input) throws IOException {
        int value = IntCodec.readBigEndianValue(input);

        return new HelloMessage(value);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        IntCodec.writeBigEndianValue(((HelloMessage) message).value, output);
    }
}
