/*
 * Keeps bytes in a MemoryBuffer until the total written would pass maxMemorySize, then copies
 * everything into a FileBuffer and delegates to that from then on. Reads, indices and close
 * forward to whichever implementation is current. Only writes call changeImplementation first, so
 * the switch happens before the byte that would cross the limit is stored. The switch is done at
 * most once, guarded by changed.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;

import java.io.IOException;

public class AdaptiveBuffer implements Buffer
{
    private final int maxMemorySize;
    /**
     * Running count of bytes passed to the write methods, compared against maxMemorySize to decide
     * the switch.
     */
    private int written;
    private Buffer impl;
    private boolean changed;

    public AdaptiveBuffer(int maxMemorySize)
    {
        Assert.greater(maxMemorySize, 0L, "bad size");

        this.maxMemorySize = maxMemorySize;
        impl = new MemoryBuffer();
    }

    public int read() throws IOException
    {
        return impl.read();
    }

    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        return impl.read(buffer, offset, length);
    }

    public long available()
    {
        return impl.available();
    }

    public long getReadIndex()
    {
        return impl.getReadIndex();
    }

    public void setReadIndex(long index)
    {
        impl.setReadIndex(index);
    }

    public void write(int b) throws IOException
    {
        changeImplementation(1);
        impl.write(b);
        written++;
    }

    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        changeImplementation(length);
        impl.write(buffer, offset, length);
        written += length;
    }

    public long getWriteIndex()
    {
        return impl.getWriteIndex();
    }

    public void resetWrite()
    {
        impl.resetWrite();
    }

    public void close()
    {
        impl.close();
    }

//--------------------------------------------< Helpers >-----------------------------------------------------------//

    private void changeImplementation(int length) throws IOException
    {
        if (!changed)
        {
            // Example: maxMemorySize 10, written 8, writing 3 bytes gives 11 > 10, so the file
            // buffer takes over before those 3 bytes are stored.
            if (written + length > maxMemorySize)
            {
                Buffer fileBuffer = new FileBuffer();

                // Remember the caller's read position, rewind to copy every stored byte, then
                // restore that position on the file copy so reading continues where it left off.
                long readIndex = getReadIndex();
                impl.setReadIndex(0);
                int b;
                while ((b = impl.read()) != -1)
                {
                    fileBuffer.write(b);
                }
                fileBuffer.setReadIndex(readIndex);
                impl = fileBuffer;
                changed = true;
            }
        }
    }

}
