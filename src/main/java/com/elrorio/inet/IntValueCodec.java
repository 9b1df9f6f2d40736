package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements DataCodec<Message2> {

    public Message2 read(InputStream input) throws IOException {
        int value = IntCodec.readBigEndianValue(input);
        return new IndexedMessage(value);
    }

    public void write(Message2 message, OutputStream output) throws IOException {
        IntCodec.writeBigEndianValue(((IndexedMessage) message).value, output);
    }
}
