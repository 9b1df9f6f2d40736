/*
 * Buffer backed by a temporary file opened for random access, with separate read and write
 * positions. Each read and write seeks to its own position first, so reads and writes can be
 * interleaved without disturbing each other. close releases the file handle and deletes the file,
 * and finalize calls close as a fallback.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileBuffer implements Buffer
{
    private final File file;
    private final RandomAccessFile data;
    private long readIndex;
    private long writeIndex;

    public FileBuffer() throws IOException
    {
        file = File.createTempFile("buf", ".tmp");
        // deleteOnExit removes the temporary file at JVM exit even if close never ran.
        file.deleteOnExit();
        data = new RandomAccessFile(file, "rw");
    }

    public int read() throws IOException
    {
        data.seek(readIndex);
        int b = data.read();
        if (b != -1)
        {
            readIndex++;
        }

        return b;
    }

    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        data.seek(readIndex);
        int n = data.read(buffer, offset, length);
        // RandomAccessFile returns -1 at end of file, and that must not move readIndex.
        if (n != -1)
        {
            readIndex += n;
        }

        return n;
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
        // Only positions of bytes already written are accepted, from 0 to writeIndex - 1.
        Assert.inRangeInclusive(index, 0, writeIndex - 1, "bad index");

        readIndex = index;
    }

    public void write(int b) throws IOException
    {
        data.seek(writeIndex);
        data.write(b);
        writeIndex++;
    }

    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        data.seek(writeIndex);
        data.write(buffer, offset, length);
        writeIndex += length;
    }

    public long getWriteIndex()
    {
        return writeIndex;
    }

    public void resetWrite()
    {
        // Only the write position is reset. Older bytes stay in the file until later writes
        // overwrite them, and readIndex is left as it is.
        writeIndex = 0;
    }

    public void close()
    {
        IOTools.close(data);
        file.delete();
    }

    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }

}
