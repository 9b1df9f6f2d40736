package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec2
    implements MessageCodec3 {

    public int getTypeId() {
        return 13;
    }

    public Class[] getMessageClasses() {
        return new Class[]{
            DataMessageEvent.class
        };
    }

    public void write(ChannelMessage packet, OutputStream output)
        throws IOException {

        DataMessageEvent event = (DataMessageEvent) packet;
        LongIo.writeUInt(event.getId(), output);
        BytesIo.writeBytes(event.getData(), output);
    }

    public ChannelMessage read(Session connection, InputStream input)
        throws IOException {

        long id = LongIo.readUInt(input);
        byte[] data = BytesIo.readBytes(input);

        return new DataMessageEvent(connection, id, data);
    }
}
