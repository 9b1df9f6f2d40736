package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesTypedCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        byte[] data = ByteStringIo.readBytes(in);
        FileAttributes attrs = SftpAttributeFlags.attributesFromFlags(IntCodec.read(in));
        return new BytesTypedPacket(id, data, attrs);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        BytesTypedPacket message = (BytesTypedPacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeBytes(message.data, out);
        IntCodec.write(SftpAttributeFlags.flagsFromAttributes(message.attributes), out);
    }
}
