package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongPairPacketCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        long first = BitStream.readLong(17, in);
        long second = BitStream.readLong(17, in);
        return new LongPairPacket(first, second);
    }

    @Override
    public void write(Message4 raw, OutputStream out) throws IOException {
        LongPairPacket value = (LongPairPacket)raw;
        BitStream.write(value.first, 17, out);
        BitStream.write(value.second, 17, out);
    }
}
