package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteWriter
{
    private final ByteArrayOutputStream buffer;
    private final DataOutput output;

    public ByteWriter()
    {
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public void writeInt(int value) throws IOException
    {
        output.writeInt(value);
    }

    public byte[] takeBytes()
    {
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        return bytes;
    }
}
