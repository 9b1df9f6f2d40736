package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadCodec implements DataCodec<PayloadMessage> {
    @Override
    public PayloadMessage read(InputStream stream) throws IOException {
        byte[] data = ShortByteArrayCodec.readBigEndianValue(stream);
        return new Payload(data);
    }

    @Override
    public void write(PayloadMessage message, OutputStream stream) throws IOException {
        ShortByteArrayCodec.writeBigEndianValue(((Payload) message).data, stream);
    }
}
