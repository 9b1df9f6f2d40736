package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedBlobCodec implements MessageCodec4
{

    @Override
    public Message3 read(InputStream inputStream, int id) throws IOException
    {
        String name = TextStreams.readAscii(inputStream);
        byte[] data = StreamUtils.readAllBytes(inputStream);
        return new NamedBlobMessage(id, name, data);
    }

    @Override
    public void write(Message3 message, OutputStream outputStream) throws IOException
    {
        NamedBlobMessage namedBlobMessage = (NamedBlobMessage)message;
        TextStreams.writeAscii(namedBlobMessage.name, outputStream);
        outputStream.write(namedBlobMessage.data);
    }

}
