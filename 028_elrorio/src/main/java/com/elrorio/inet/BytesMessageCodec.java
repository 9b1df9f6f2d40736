package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        byte[] data = ByteStringIo.readBytes(in);
        return new BytesMessagePacket(id, data);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        BytesMessagePacket message = (BytesMessagePacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeBytes(message.data, out);
    }
}
