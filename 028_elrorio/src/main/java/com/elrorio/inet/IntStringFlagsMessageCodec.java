package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringFlagsMessageCodec implements DataCodec<Packet>
{
    @Override
    public Packet read(InputStream inputStream) throws IOException
    {
        final int id = IntCodec.readInt(inputStream);
        final String value = ByteStringIo.readString(inputStream);
        final ExtraData flags = FlagsCodec.read(inputStream);
        return new IntStringFlagsMessage(id, value, flags);
    }

    @Override
    public void write(Packet dataBuffer, OutputStream outputStream)
        throws IOException
    {
        IntStringFlagsMessage message = (IntStringFlagsMessage)dataBuffer;
        IntCodec.writeInt(message.id, outputStream);
        ByteStringIo.writeString(message.value, outputStream);
        FlagsCodec.write(message.extraData, outputStream);
    }
}
