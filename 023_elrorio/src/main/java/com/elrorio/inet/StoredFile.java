package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;
import java.io.InputStream;

public class StoredFile extends PathAttributesPacket
{

    public StoredFile(String path, MessageAttributes attributes)
    {
        super(path, attributes);
    }

    public static AbstractPacket readFrom(InputStream stream, String charset)
        throws IOException
    {
        long timeStamp;
        timeStamp = UInt32.readUInt32(stream);
        String path;
        path = com.elrorio.inet.StreamIo.readString(stream, charset);
        MessageAttributes attrs;
        attrs = (MessageAttributes)com.elrorio.inet.MessageAttributes.read(stream, charset);
        AbstractPacket file;
        file = new StoredFile(path, attrs);
        file.setTimestamp(timeStamp);
        return file;
    }
}
