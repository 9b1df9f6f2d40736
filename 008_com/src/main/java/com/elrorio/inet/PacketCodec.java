package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketCodec implements DataCodec<PacketMessage> {

    public PacketMessage read(InputStream is) throws IOException {
        int flags = IntCodec.readBigEndianValue(is);
        int priority = (flags & 0xc0000000) >>> 30;
        boolean urgent = (flags & 0x20000000) == 0x20000000;
        int reserved = flags & 0x10000000;
        int sourceId = IntCodec.readBigEndianValue(is);
        int destinationId = IntCodec.readBigEndianValue(is);
        byte[] payload = IOTools.read(new byte[is.available()], is);
        return new PacketMessage(sourceId, destinationId, 0, priority, urgent, reserved, payload);
    }

    public void write(PacketMessage message, OutputStream os) throws IOException {
        int flags = (message.priority << 30) | (message.urgent ? 0x20000000 : 0) | message.flags;
        IntCodec.writeBigEndianValue(flags, os);
        IntCodec.writeBigEndianValue(message.sourceId, os);
        IntCodec.writeBigEndianValue(message.destinationId, os);
        os.write(message.payload);
    }

}
