/*
 * Adapts a Buffer to OutputStream, forwarding writes so the data lands at the buffer's write
 * index. OutputStream.write(byte[]) reaches the buffer through the three-argument overload.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BufferOutputStream extends OutputStream
{
    private final Buffer buffer;

    public BufferOutputStream(Buffer buffer)
    {
        Assert.notNull(buffer);
        this.buffer = buffer;
    }

    public Buffer getBuffer()
    {
        return buffer;
    }

    public void write(int b) throws IOException
    {
        buffer.write(b);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        getBuffer().write(buffer, offset, length);
    }

}
