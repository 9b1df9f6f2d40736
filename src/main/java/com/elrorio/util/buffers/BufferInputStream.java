/*
 * Adapts a Buffer to InputStream. Reads and available forward to the buffer, so reading the stream
 * advances the buffer's read index.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public class BufferInputStream extends InputStream
{
    private final Buffer buffer;

    public BufferInputStream(Buffer buffer)
    {
        Assert.notNull(buffer);
        this.buffer = buffer;
    }

    public Buffer getBuffer()
    {
        return buffer;
    }

    public int read() throws IOException
    {
        return buffer.read();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        return getBuffer().read(buffer, offset, length);
    }

    public int available() throws IOException
    {
        // The buffer's long count is narrowed to int, because InputStream.available returns int.
        return (int) buffer.available();
    }

}
