package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        byte[] data = IntByteArrayCodec.readBigEndianValue(input);
        return new ByteArrayMessage(data);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        ByteArrayMessage m = (ByteArrayMessage) message;
        IntByteArrayCodec.writeBigEndianValue(m.data, m.offset, m.length, output);
    }
}
