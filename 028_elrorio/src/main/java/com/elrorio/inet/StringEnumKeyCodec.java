package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringEnumKeyCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        String name = ByteStringIo.readText(in);
        TypeEnum type = TypeEnumCodec.decode(IntCodec.read(in));
        ExtraData extra = FlagsCodec.readFlags(in);
        return new StringEnumKeyPacket(id, name, type, extra);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        StringEnumKeyPacket message = (StringEnumKeyPacket) packet;
        IntCodec.write(message.id, out);
        ByteStringIo.writeText(message.name, out);
        IntCodec.write(TypeEnumCodec.encode(message.type), out);
        FlagsCodec.writeFlags(message.extra, out);
    }
}
