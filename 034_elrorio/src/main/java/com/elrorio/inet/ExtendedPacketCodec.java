package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ExtendedPacketCodec implements MessageCodec3 {

    public int getPacketType() {
        return 92;
    }

    public Class[] getPacketClasses() {
        return new Class[]{ExtendedPacket.class};
    }

    public void write(Message message, OutputStream out) throws IOException {
        ExtendedPacket request = (ExtendedPacket) message;

        UnsignedInt.writeUnsignedInt(request.getType(), out);
        UnsignedInt.writeUnsignedInt(request.getSubType(), out);
        BytesIo.writeBytes(request.getFirstData(), out);
        BytesIo.writeBytes(request.getSecondData(), out);
    }

    public Message read(Session connection, InputStream in) throws IOException {
        long type = UnsignedInt.readUnsignedInt(in);
        long subType = UnsignedInt.readUnsignedInt(in);
        byte[] data1 = BytesIo.readBytes(in);
        byte[] data2 = BytesIo.readBytes(in);

        return new ExtendedPacket(connection, type, subType, data1, data2);
    }
}
