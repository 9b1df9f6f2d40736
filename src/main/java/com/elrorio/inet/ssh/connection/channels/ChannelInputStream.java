/*
 * Blocking input stream fed with whole byte blocks by the channel dispatcher and drained by
 * readers. Readers wait until a block arrives or close marks the end of the stream. Blocks stay in
 * arrival order, and index counts the bytes already read from the first one.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.util.Assert;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChannelInputStream extends InputStream
{
    private final List blocks = new ArrayList();
    private int index;
    private boolean eof;

    public synchronized void putData(byte block[])
    {
        Assert.notNull(block);
        // After close, new data is dropped. Empty blocks are never stored, so every queued block
        // has at least one unread byte for read to take.
        if (eof || block.length == 0)
        {
            return;
        }
        else
        {
            blocks.add(block);
            notifyAll();
            return;
        }
    }

    public synchronized int available()
    {
        int count = 0;
        int size = blocks.size();
        for (int i = 0; i < size; i++)
        {
            byte block[] = (byte[])blocks.get(i);
            // Only the first block can be partly read, so its count excludes index.
            count += i == 0 ? block.length - index : block.length;
        }

        return count;
    }

    public synchronized int read()
    {
        // -1 is returned only once the stream is closed and every buffered byte has been read.
        if (!waitForData())
        {
            return -1;
        }
        else
        {
            int data = ((byte[])blocks.get(0))[index++] & 0xff;
            adjustBlocks();
            return data;
        }
    }

    public synchronized int read(byte buf[], int offset, int length)
    {
        Assert.isValidArray(buf, offset, length);
        if (!waitForData())
            return -1;
        byte block[] = (byte[])blocks.get(0);
        int available = block.length - index;
        // A read never spans blocks: with 3 bytes left in the first block, a request for 8 returns
        // 3.
        int count = length <= available ? length : available;
        System.arraycopy(block, index, buf, offset, count);
        index += count;
        adjustBlocks();
        return count;
    }

    public synchronized void close()
    {
        eof = true;
        notifyAll();
    }

    private void adjustBlocks()
    {
        // Drops an exhausted first block so the next read starts on a fresh block at index 0.
        byte block[] = (byte[])blocks.get(0);
        if (index >= block.length)
        {
            blocks.remove(0);
            index = 0;
        }
    }

    private boolean waitForData()
    {
        for (; !eof && blocks.size() == 0;)
            try
            {
                wait();
            }
            catch (Exception exception) { }

        return blocks.size() > 0;
    }

    public ChannelInputStream()
    {
    }
}
