package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesLongCodec implements NamedPayloadCodec {

    @Override
    public IdentifiedPacket read(InputStream in, int id) throws IOException {
        byte[] data = ByteStringIo.readBytes(in);
        long value = LongCodec.read(in);
        return new BytesLongPacket(id, data, value);
    }

    @Override
    public void write(IdentifiedPacket packet, OutputStream out) throws IOException {
        BytesLongPacket message = (BytesLongPacket) packet;
        ByteStringIo.writeBytes(message.data, out);
        LongCodec.write(message.value, out);
    }
}
