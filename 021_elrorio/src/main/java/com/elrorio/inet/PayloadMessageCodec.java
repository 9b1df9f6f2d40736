package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadMessageCodec implements MessageCodec3
{

    public int getTypeCode()
    {
        return 105;
    }

    public Class[] getMessageClasses()
    {
        return new Class[] {ChannelOpenRequest.class};
    }

    public void write(Packet message, OutputStream out) throws IOException
    {
        ChannelOpenRequest channelOpenRequest = (ChannelOpenRequest)message;
        LongIo.write(channelOpenRequest.getChannelId(), out);
        PayloadIo.write(channelOpenRequest.getPayload(),out);
    }

    public Packet read(Session connection, InputStream in) throws IOException
    {
        long channelId = LongIo.read(in);
        Payload payload = PayloadIo.read(in);
        return new ChannelOpenRequest(connection, channelId, payload);
    }
}
