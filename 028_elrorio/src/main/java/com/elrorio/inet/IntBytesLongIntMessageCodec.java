package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntBytesLongIntMessageCodec implements DataCodec<Packet>
{
    @Override
    public Packet read(InputStream inputStream) throws IOException
    {
        int id = IntCodec.readInt(inputStream);
        byte[] data = ByteStringIo.readBytes(inputStream);
        long longValue = LongCodec.readLong(inputStream);
        int intValue = IntCodec.readInt(inputStream);
        return new IntBytesLongIntMessage(id, data, longValue, intValue);
    }

    @Override
    public void write(Packet dataBuffer, OutputStream outputStream)
        throws IOException
    {
        IntBytesLongIntMessage message = (IntBytesLongIntMessage)dataBuffer;
        IntCodec.writeInt(message.id, outputStream);
        ByteStringIo.writeBytes(message.data, outputStream);
        LongCodec.writeLong(message.longValue, outputStream);
        IntCodec.writeInt(message.intValue, outputStream);
    }
}
