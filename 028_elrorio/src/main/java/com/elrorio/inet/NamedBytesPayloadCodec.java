package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedBytesPayloadCodec implements PayloadCodec {

    @Override
    public PayloadPacket read(InputStream in, int id) throws IOException {
        String name = ByteStringIo.readString(in);
        byte[] data = IoUtils.readAll(in);
        return new BytesPayloadPacket(id, name, data);
    }

    @Override
    public void write(PayloadPacket packet, OutputStream out) throws IOException {
        BytesPayloadPacket message = (BytesPayloadPacket) packet;
        ByteStringIo.writeString(message.name, out);
        out.write(message.data);
    }
}
