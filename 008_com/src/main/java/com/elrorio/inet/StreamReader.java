package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.collections.CircularBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class StreamReader implements Runnable
{
    private static final Time TIMEOUT = Time.millis(100);
    private static final int QUEUE_CAPACITY = 3;

    private final int channelId;
    private final InputStream input;
    private final BlockingQueue<CircularBuffer<byte[]>> queue;
    private final int blockSize;
    private final int chunkSize;

    private int sequence;

    private volatile boolean stopped;
    private volatile Throwable failure;
    private boolean endOfStream;

    public StreamReader(int channelId, InputStream input, int blockSize, int chunkSize)
    {
        this.channelId = channelId;
        this.input = input;
        queue = new ArrayBlockingQueue<CircularBuffer<byte[]>>(QUEUE_CAPACITY);
        this.blockSize = blockSize;
        this.chunkSize = chunkSize;
    }

    public void start()
    {
        Thread thread = new Thread(this, label);
        thread.setDaemon(true);
        thread.start();
    }

    public void run()
    {
        try
        {
            CircularBuffer<byte[]> packet;
            while (!stopped && (packet = readChunks()) != null)
            {
                enqueue(packet);
            }
            signalEnd();
        }
        catch (Throwable t)
        {
            failure = t;
        }
    }

    private void signalEnd()
    {
        enqueue(new CircularBuffer<byte[]>(0));
    }

    private void enqueue(CircularBuffer<byte[]> packet)
    {
        boolean enqueued = false;
        while (!stopped && !enqueued)
        {
            try
            {
                enqueued = queue.offer(packet, TIMEOUT.value, TIMEOUT.unit);
            }
            catch (InterruptedException e)
            {
                // interruption is ignored, keep trying until stopped
            }
        }
    }

    private CircularBuffer<byte[]> readChunks()
        throws IOException
    {
        CircularBuffer<byte[]> buffer = new CircularBuffer<byte[]>(blockSize);
        for (int index = 0; index < blockSize; index++)
        {
            byte[] chunk = readChunk();
            if (chunk == null)
                break;

            buffer.put(chunk);
        }
        return !buffer.isEmpty() ? buffer : null;
    }

    public void stop()
    {
        stopped = true;
    }

    public SegmentGroup nextPacket()
        throws IOException
    {
        if (failure != null)
            throw IOTools.ioException(failure);

        if (endOfStream)
            return null;

        CircularBuffer<byte[]> packet = null;
        while (!stopped && packet == null)
        {
            try
            {
                packet = queue.poll(TIMEOUT.value, TIMEOUT.unit);
            }
            catch (InterruptedException e)
            {
                // interruption is ignored, keep waiting until stopped
            }
        }

        if (packet != null && !packet.isEmpty())
            return buildPacket(packet);
        else
        {
            endOfStream = true;
            return null;
        }
    }

    private byte[] readChunk()
        throws IOException
    {
        byte[] chunk = new byte[chunkSize];

        int offset = 0;
        int size = chunk.length;
        int state = 0;
        while(size > 0)
        {
            state = input.read(chunk, offset, size);
            if (state == -1)
                break;

            offset += state;
            size -= state;
        }
        if (state == -1)
            return offset > 0 ? (size > 0 ? ArrayTools.copy(chunk, new byte[offset]) : chunk) : null;
        else
            return chunk;
    }

    private SegmentGroup buildPacket(CircularBuffer<byte[]> packet)
    {
        DataMessage[] frames = toFrames(packet);

        SegmentGroup buffered = new SegmentGroup(channelId, sequence, frames);
        sequence++;

        return buffered;
    }

    private DataMessage[] toFrames(CircularBuffer<byte[]> packet)
    {
        DataMessage[] frames = new DataMessage[packet.filled()];
        int index = 0;
        for (byte[] chunk : packet)
        {
            frames[index] = new DataMessage(channelId, sequence, index, frames.length, chunk);
            index++;
        }
        return frames;
    }

    private static final String label = decodeToString(toKeyChars(""));

    /* Helpers decoding the obfuscated string constant. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1c;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
