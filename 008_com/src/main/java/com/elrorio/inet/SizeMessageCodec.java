package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SizeMessageCodec extends MessageCodec5 {

    @Override
    public Message2 read(InputStream from) throws IOException {
        int value = IntCodec.readBigEndianValue(from);
        return new CodeEvent(value);
    }

    @Override
    public void write(Message2 message, OutputStream to) throws IOException {
        IntCodec.writeBigEndianValue(((CodeEvent)message).code, to);
    }
}
