package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatagramPacketCodec implements DataCodec<BinaryPacket> {

    @Override
    public BinaryPacket read(InputStream in) throws IOException {
        // top two bits: type, next bit: urgent, next bit: flags
        int templateAndFlags = IntCodec.readBigEndianValue(in);

        int type = (templateAndFlags & 0xc0000000) >>> 30;
        boolean urgent  = (templateAndFlags & 0x20000000) == 0x20000000;
        int flags =  templateAndFlags & 0x10000000;

        int sourceId = IntCodec.readBigEndianValue(in);
        int targetId = IntCodec.readBigEndianValue(in);

        byte[] payload = IOTools.read(new byte[in.available()], in);
        return new BinaryPacket(sourceId, targetId, 0, type, urgent, flags, payload);
    }

    @Override
    public void write(BinaryPacket message, OutputStream out) throws IOException {
        int templateAndFlags = (message.type << 30) | (message.urgent ? 0x20000000 : 0) | message.flags;
        IntCodec.writeBigEndianValue(templateAndFlags, out);

        IntCodec.writeBigEndianValue(message.sourceId, out);
        IntCodec.writeBigEndianValue(message.targetId, out);
        out.write(message.payload);
    }

}
