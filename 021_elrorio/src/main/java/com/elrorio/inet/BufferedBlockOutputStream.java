package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedBlockOutputStream extends OutputStream
{

    private final Long id;
    private final TransferWindow window;
    private final int blockSize;
    private final DataChannel channel;
    private final byte[] buffer;
    private int count;
    private boolean closed;

    public BufferedBlockOutputStream(Long id, TransferWindow window, long blockSize, DataChannel channel)
    {
        this.id = id;
        Assert.notNull(window);
        this.window = window;
        Assert.greater(blockSize, 0L, names[0]);
        this.blockSize = (int)blockSize;
        Assert.notNull(channel);
        this.channel = channel;
        buffer = new byte[this.blockSize];

    }

    public synchronized void flush() throws IOException
    {
        synchronized (window)
        {
            for (int bytesSent = 0; bytesSent < count; )
            {
                waitForSpace();
                byte b[] = new byte[clampToAvailable(count - bytesSent)];
                System.arraycopy(buffer, bytesSent, b, 0, b.length);
                bytesSent += b.length;
                window.consume(b.length);
                channel.send(id, b);
            }

            count = 0;
        }
    }

    public synchronized void write(int b) throws IOException
    {
        buffer[count++] = (byte)b;
        flushIfFull();
    }

    public synchronized void write(byte b[], int off, int len) throws IOException
    {
        Assert.isValidArray(b, off, len);
        int offset = off;
        do
        {
            if (len <= 0)
                break;
            int remaining = buffer.length - count;
            int actual = remaining <= len ? remaining : len;
            System.arraycopy(b, offset, buffer, count, actual);
            offset += actual;
            len -= actual;
            count += actual;
            flushIfFull();
        } while (true);
    }

    public synchronized void close()
    {
        closed = true;
        synchronized (window)
        {
            window.notifyAll();
        }
    }

    private void flushIfFull() throws IOException
    {
        if (count == buffer.length)
            flush();
    }

    // Blocks until the window has room or the stream is closed.
    private void waitForSpace() throws IOException
    {
        while (!closed && window.getAvailable() == 0)
        {
            try
            {
                window.wait();
            }
            catch (Exception e)
            {
            }
        }
        if (closed)
            throw new IOException(names[1]);
    }

    private int clampToAvailable(int requested)
    {
        return Math.min(requested, Math.min(window.getAvailable(), blockSize));
    }

    private static final String names[];

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (0x75 + 0);
        return chars;

    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data)
    {
        for (int i = 0, count = data.length; count > i; i++)
        {
            final char[] cryptedCharArray = data;
            final int cryptedCharIndex = i;
            final char cryptedChar = cryptedCharArray[cryptedCharIndex];
            final int crypt;
            switch (i % 5)
            {

                case 0:
                    crypt = 28;
                    break;

                case 1:
                    crypt = 66;
                    break;

                case 2:
                    crypt = 89;
                    break;

                case 3:
                    crypt = 96;
                    break;

                default:
                    crypt = 0x75;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

    static
    {
        names = (new String[]
                {
                        fromXorChars(toXorChars("")),
                        fromXorChars(toXorChars(""))
                });

    }
}
