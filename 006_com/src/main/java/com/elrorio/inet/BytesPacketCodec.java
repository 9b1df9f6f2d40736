package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesPacketCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        byte[] bytes = StreamUtils.readAllBytes(in);
        return new BytesPacket(bytes);
    }

    @Override
    public void write(Message4 raw, OutputStream out) throws IOException {
        BytesPacket value = (BytesPacket)raw;
        RawBytes.writeRange(value.data, value.offset, value.length, out);
    }
}
