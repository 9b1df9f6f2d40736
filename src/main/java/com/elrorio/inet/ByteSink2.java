package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteSink2
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutput out = new DataOutputStream(bytes);

    public void writeInt(int i) throws IOException
    {
        out.writeInt(i);
    }

    public byte[] drain()
    {
        byte[] result = bytes.toByteArray();
        bytes.reset();
        return result;
    }
}
