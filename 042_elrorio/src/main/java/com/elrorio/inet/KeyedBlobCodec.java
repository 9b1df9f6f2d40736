package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyedBlobCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        byte[] data = TextStreams.readBytes(inputStream);
        Nfs4Attributes attributes = Nfs4AttributesCodec.read(inputStream);
        return new SessionBlobMessage(id, data, attributes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        SessionBlobMessage sessionBlobMessage = (SessionBlobMessage) message;
        IntStreams.writeInt(sessionBlobMessage.id, outputStream);
        TextStreams.writeBytes(sessionBlobMessage.data, outputStream);
        Nfs4AttributesCodec.write(sessionBlobMessage.attributes, outputStream);
    }

}
