package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntBytesMessageCodec implements DataCodec<Packet>
{
    @Override
    public Packet read(InputStream inputStream) throws IOException
    {
        int id = IntCodec.readInt(inputStream);
        byte[] data = ByteStringIo.readBytes(inputStream);
        return new IntBytesMessage(id, data);
    }

    @Override
    public void write(Packet dataBuffer, OutputStream outputStream)
        throws IOException
    {
        IntBytesMessage message = (IntBytesMessage)dataBuffer;
        IntCodec.writeInt(message.id, outputStream);
        ByteStringIo.writeBytes(message.data, outputStream);
    }
}
