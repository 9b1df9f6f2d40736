package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoStringCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        int code = IntCodec.read(in);
        String first = ByteStringIo.readText(in);
        String second = ByteStringIo.readText(in);
        return new TwoStringPacket(id, code, first, second);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        TwoStringPacket message = (TwoStringPacket) packet;
        IntCodec.write(message.id, out);
        IntCodec.write(message.code, out);
        ByteStringIo.writeText(message.first, out);
        ByteStringIo.writeText(message.second, out);
    }
}
