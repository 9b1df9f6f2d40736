/*
 * Buffer holding bytes in a growable array with separate read and write positions. Writes enlarge
 * the array when room runs out. Reads take the bytes between readIndex and writeIndex. close drops
 * the array, after which read and write throw IOException through ensureOpen.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;

import java.io.IOException;

public class MemoryBuffer implements Buffer
{
    private byte[] data;
    private int readIndex;
    private int writeIndex;

    public MemoryBuffer(int size)
    {
        data = new byte[size];
    }

    public MemoryBuffer()
    {
        this(1024);
    }

    public int read() throws IOException
    {
        ensureOpen();
        if (available() > 0)
        {
            // Masking with 0xFF maps the byte to 0..255, so -1 stays free to mean no data.
            return data[readIndex++] & 0xFF;
        }

        return -1;
    }

    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        ensureOpen();
        int available = (int) available();
        // Copies at most what is available: with 5 bytes available and length 8, it copies 5. When
        // nothing is available it copies none and reports -1.
        int count = length > available ? available : length;

        System.arraycopy(data, readIndex, buffer, offset, count);
        readIndex += count;

        return available > 0 ? count : -1;
    }

    public long available()
    {
        return writeIndex - readIndex;
    }

    public long getReadIndex()
    {
        return readIndex;
    }

    public void setReadIndex(long index)
    {
        Assert.inRangeInclusive(index, 0, writeIndex - 1, "bad index");

        readIndex = (int) index;
    }

    public void write(int b) throws IOException
    {
        ensureOpen();

        if (free() == 0)
        {
            // A full array doubles in size, for example from 1024 to 2048.
            reallocate(data.length);
        }

        data[writeIndex++] = (byte) b;
    }

    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        ensureOpen();

        if (free() < length)
        {
            // Grows by just the shortfall. With a 1024-byte array, writeIndex 1000 and length 50,
            // free is 24, so 26 bytes are added for 1050 in all.
            reallocate(length - free());
        }

        System.arraycopy(buffer, offset, data, writeIndex, length);
        writeIndex += length;
    }

    public long getWriteIndex()
    {
        return writeIndex;
    }

    public void resetWrite()
    {
        // Only the write position restarts at 0. Stored bytes are overwritten by later writes.
        writeIndex = 0;
    }

    public void close()
    {
        data = null;
    }

//--------------------------------------------< Helpers >------------------------------------------------//

    private int free()
    {
        return data.length - writeIndex;
    }

    private void reallocate(int size)
    {
        byte[] newData = new byte[data.length + size];
        System.arraycopy(data, 0, newData, 0, data.length);
        data = newData;
    }

    private void ensureOpen() throws IOException
    {
        if (data == null)
        {
            throw new IOException("buffer is closed");
        }
    }

}
