package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AckMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        return new AckMessage(ShortCodec.readBigEndianValue(in) & 0xFFFF);
    }

    @Override
    public void write(Message data, OutputStream out) throws IOException {
        ShortCodec.writeBigEndianValue((short)((AckMessage)data).sequence, out);
    }
}
