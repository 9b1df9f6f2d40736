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
        int id = UnsignedIntStreams.readInt(inputStream);
        String name = TextStreams.readUtf8(inputStream);
        Nfs4Attributes attributes = Nfs4AttributesCodec.read(inputStream);
        return new SessionNamedMessage(id, name, attributes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        SessionNamedMessage keyedNamedMessage = (SessionNamedMessage) message;
        UnsignedIntStreams.writeInt(keyedNamedMessage.id, outputStream);
        TextStreams.writeUtf8(keyedNamedMessage.name, outputStream);
        Nfs4AttributesCodec.write(keyedNamedMessage.attributes, outputStream);
    }

}
