package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlaceholderPacketCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        return new EmptyPacket();
    }

    @Override
    public void write(Message4 value, OutputStream out) throws IOException {
    }
}
