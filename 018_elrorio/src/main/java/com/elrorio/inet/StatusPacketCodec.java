package com.elrorio.inet;

import com.elrorio.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusPacketCodec extends AbstractMessageCodec {

    @Override
    public CapabilityFlags read(InputStream is) throws IOException {

        int status = (int) (ByteCodec.readByte(is) & 0xFF);
        checkStatus(status);
        int flags = (int) (ByteCodec.readByte(is) & 0xFF);
        return new IntValue(flags);
    }

    @Override
    public void write(CapabilityFlags value, OutputStream os) throws IOException {

        IntValue capabilityFlags = (IntValue) value;
        ByteCodec.writeByte((byte) 1, os);
        ByteCodec.writeByte((byte) capabilityFlags.value, os);
    }
}
