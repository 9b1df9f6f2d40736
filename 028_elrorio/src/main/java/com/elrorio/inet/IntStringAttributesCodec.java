package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringAttributesCodec implements DataCodec<ConnectionMessage>
{
    @Override
    public ConnectionMessage read(InputStream inputStream) throws IOException
    {
        int id = IntCodec.readInt(inputStream);
        String value = ByteStringIo.readString(inputStream);
        FileAttributes attributes = SftpAttributeFlags.attributesFromFlags(IntCodec.readInt(inputStream));
        return new IntStringAttributesMessage(id, value, attributes);
    }

    @Override
    public void write(ConnectionMessage dataBuffer, OutputStream outputStream)
        throws IOException
    {
        IntStringAttributesMessage message = (IntStringAttributesMessage)dataBuffer;
        IntCodec.writeInt(message.id, outputStream);
        ByteStringIo.writeString(message.value, outputStream);
        IntCodec.writeInt(SftpAttributeFlags.flagsFromAttributes(message.attributes), outputStream);
    }
}
