package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanPacketCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        boolean value = BooleanCodec2.readBoolean(in);
        return new BooleanPacket(value);
    }

    @Override
    public void write(Message4 raw, OutputStream out) throws IOException {
        BooleanPacket value = (BooleanPacket)raw;
        BooleanCodec2.writeBoolean(value.value, out);
    }
}
