package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortLengthBytesCodec implements DataCodec<Payload> {

    @Override
    public Payload read(InputStream is) throws IOException {
        byte[] data = ShortByteArrayCodec.readBigEndianValue(is);

        return new BytesPayload(data);
    }

    @Override
    public void write(Payload message, OutputStream os) throws IOException {
        ShortByteArrayCodec.writeBigEndianValue(((BytesPayload)message).data, os);
    }
}
