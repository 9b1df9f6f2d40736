package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec extends MessageCodec2 {

    public Value read(InputStream input) throws IOException {
        int value = IntCodec.readBigEndianValue(input);
        return new IntValue(value);
    }

    public void write(Value o, OutputStream output) throws IOException {
        IntValue statusMessage = (IntValue) o;
        IntCodec.writeBigEndianValue(statusMessage.value, output);
    }
}
