package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdOnlyCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        return new IdOnlyPacket(id);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        IdOnlyPacket message = (IdOnlyPacket) packet;
        IntCodec.write(message.id, out);
    }
}
