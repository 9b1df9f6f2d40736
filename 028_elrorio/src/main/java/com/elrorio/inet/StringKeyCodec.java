package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringKeyCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        String name = ByteStringIo.readText(in);
        ExtraData extra = FlagsCodec.readFlags(in);
        return new StringKeyPacket(id, name, extra);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        StringKeyPacket message = (StringKeyPacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeText(message.name, out);
        FlagsCodec.writeFlags(message.extra, out);
    }
}
