package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataPacketSerializer
    implements MessageCodec5
{

    public int getCode()
    {
        return 8;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            RawDataMessage.class
        });
    }

    public void write(TimedEvent message, OutputStream stream)
        throws IOException
    {
        RawDataMessage m;
        m = (RawDataMessage)message;
        UInt32.writeUInt32(m.getTimestamp(), stream);
        StreamIo.writeBytes(m.getData(), stream);
    }

    public TimedEvent read(Session host, InputStream stream)
        throws IOException
    {
        long id;
        id = UInt32.readUInt32(stream);
        byte body[];
        body = com.elrorio.inet.StreamIo.readBytes(stream);
        return new RawDataMessage(host, id, body);
    }
}
