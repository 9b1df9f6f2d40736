package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringTypedCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        String text = ByteStringIo.readText(in);
        FileAttributes attrs = SftpAttributeFlags.attributesFromFlags(IntCodec.read(in));
        return new StringTypedPacket(id, text, attrs);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        StringTypedPacket message = (StringTypedPacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeText(message.text, out);
        IntCodec.write(SftpAttributeFlags.flagsFromAttributes(message.attributes), out);
    }
}
