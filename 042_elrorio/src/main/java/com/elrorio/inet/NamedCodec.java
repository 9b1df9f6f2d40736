package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        String name = TextStreams.readUtf8String(inputStream);
        return new NamedMessage(id, name);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        NamedMessage namedMessage = (NamedMessage) message;
        IntStreams.writeInt(namedMessage.id, outputStream);
        TextStreams.writeUtf8String(namedMessage.name, outputStream);
    }

}
