package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        byte[] bytes = TextStreams.readBytes(inputStream);
        return new BytesMessage(id, bytes);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        BytesMessage bytesMessage = (BytesMessage) message;
        IntStreams.writeInt(bytesMessage.id, outputStream);
        TextStreams.writeBytes(bytesMessage.bytes, outputStream);
    }

}
