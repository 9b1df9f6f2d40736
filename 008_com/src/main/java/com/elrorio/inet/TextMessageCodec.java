package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextMessageCodec extends MessageCodec2 {
    @Override
    public Value read(InputStream inputStream) throws IOException {
        int data = IntCodec.readBigEndianValue(inputStream);
        return new IntMessage(data);
    }

    @Override
    public void write(Value type, OutputStream outputStream) throws IOException {
        IntCodec.writeBigEndianValue(((IntMessage)type).value, outputStream);
    }
}
