package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec
        implements Codec2
{
    public int getTypeId()
    {
        return 13;
    }

    public Class[] getMessageClasses()
    {
        return new Class[]{TextCommand2.class};
    }

    public void write(TimestampedEvent message, OutputStream stream)
            throws IOException
    {
        TextCommand2 event = (TextCommand2) message;
        UnsignedInt.writeUnsignedInt(event.getTimestamp(), stream);
        BytesIo.writeBytes(event.getData(), stream);
    }

    public TimestampedEvent read(Session session, InputStream stream)
            throws IOException
    {
        long timestamp = UnsignedInt.readUnsignedInt(stream);
        byte[] content = BytesIo.readBytes(stream);
        return new TextCommand2(session, timestamp, content);
    }
}
