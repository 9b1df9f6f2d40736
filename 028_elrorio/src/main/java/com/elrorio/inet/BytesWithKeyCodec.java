package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesWithKeyCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        byte[] data = ByteStringIo.readBytes(in);
        ExtraData extra = FlagsCodec.readFlags(in);
        return new BytesWithKeyPacket(id, data, extra);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        BytesWithKeyPacket message = (BytesWithKeyPacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeBytes(message.data, out);
        FlagsCodec.writeFlags(message.extra, out);
    }
}
