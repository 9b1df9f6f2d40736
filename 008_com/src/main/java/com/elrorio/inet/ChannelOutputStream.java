package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class ChannelOutputStream extends OutputStream
{
    private final byte singleByte[];
    final AbstractConnection connection;

    public ChannelOutputStream(AbstractConnection connection)
    {
        singleByte = new byte[1];
        this.connection = connection;
    }

    @Override
    public void write(int value) throws IOException
    {
        singleByte[0] = (byte)value;
        write(singleByte);
    }

    @Override
    public void write(byte bytes[], int off, int len) throws IOException
    {
        connection.writeBytes(bytes, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        connection.flushStream();
    }
}
