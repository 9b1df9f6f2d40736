package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionNamedCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        String name = TextStreams.readUtf8String(inputStream);
        Nfs4Attributes attributes = Nfs4AttributesCodec.read(inputStream);
        return new SessionNamedMessage(id, name, attributes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        SessionNamedMessage keyedNamedMessage = (SessionNamedMessage) message;
        IntStreams.writeInt(keyedNamedMessage.id, outputStream);
        TextStreams.writeUtf8String(keyedNamedMessage.name, outputStream);
        Nfs4AttributesCodec.write(keyedNamedMessage.attributes, outputStream);
    }

}
