package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Codec for packets that carry a single id.
 */
public class IdCodec implements MessageCodec3 {


    public int getTypeCode() {
        return 2;
    }

    public Class[] getMessageClasses() {
        return new Class[] { IdPacket.class };
    }

    public void encode(Message message, OutputStream out) throws IOException {
        IdPacket packet = (IdPacket) message;
        LongIo.writeUInt(packet.getId(), out);
    }

    public Message decode(Session connection, InputStream in) throws IOException {
        int id = (int) LongIo.readUInt(in);
        return new IdPacket(connection, id, new HashMap());
    }

}
