package com.elrorio.inet;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketIO {
    
    private PacketIO() {}
    
    public static void write(Packet packet, OutputStream stream) throws IOException {
        StreamIo.writeBytes(packet.getFirst(), stream);
        StreamIo.writeBytes(packet.getSecond(), stream);
        OptionsCodec.writeOptions(packet.getOwner(), stream);
    }
    
    public static Packet read(InputStream stream) throws IOException {
        byte[] first = StreamIo.readBytes(stream);
        byte[] second = StreamIo.readBytes(stream);
        Attrs owner = OptionsCodec.readOptions(stream);
        return new Packet(first, second, owner);
    }
}
