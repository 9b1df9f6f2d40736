package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteValueCodec implements DataCodec<MessageCodecBase> {

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        ByteValue byteValue = ((ByteValue)message);
        ByteCodec.writeValue((byte)byteValue.value, outputStream);
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        int value = ByteCodec.readValue(inputStream) & 0xff;
        return new ByteValue(value);
    }
}
