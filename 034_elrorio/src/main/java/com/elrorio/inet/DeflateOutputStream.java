package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that passes written data through a zlib stream before
 * writing it to the underlying output stream.
 */
class DeflateOutputStream extends OutputStream
{

    protected ZlibStream stream = new ZlibStream();

    protected int bufferSize = 512;

    protected int level = 0;

    protected byte[] outBuffer;

    protected byte[] singleByte = new byte[1];

    protected boolean syncFlush;

    private OutputStream out;


    public DeflateOutputStream(OutputStream out)
    {
        outBuffer = new byte[bufferSize];

        this.out = out;

        stream.inflateInit();

        syncFlush = false;
    }

    public DeflateOutputStream(OutputStream out, int level)
    {
        outBuffer = new byte[bufferSize];
        this.out = out;

        stream.deflateInit(level);

        syncFlush = true;
    }

    public void write(int b) throws IOException
    {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        boolean flush2 = BufferFactory.debugEnabled;
        int err;

        if (len == 0) return;

        stream.nextIn = b;
        stream.nextInIndex = off;
        stream.availIn = len;

        do
        {
            stream.nextOut = outBuffer;
            stream.nextOutIndex = 0;
            stream.availOut = bufferSize;

            if (syncFlush)
            {
                err = stream.deflate(level);
                if (flush2)
                    err = stream.inflate(level);
            } else
            {
                err = stream.inflate(level);
            }

            if (err != 0)
                throw new DeflateException((syncFlush ? strings[1] : strings[0]) + strings[2] + stream.message);

            out.write(outBuffer, 0, bufferSize - stream.availOut);
        }
        while (stream.availIn > 0 || stream.availOut == 0);
    }

    /**
     * Gets the value passed to the zlib stream on each write.
     *
     * @return the value passed to the zlib stream on each write
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Sets the value passed to the zlib stream on each write.
     *
     * @param level the new value
     */
    public void setLevel(int level)
    {
        this.level = level;
    }

    public void finish() throws IOException
    {
        int err;

        boolean debugging = BufferFactory.debugEnabled;

        do
        {
            stream.nextOut = outBuffer;
            stream.nextOutIndex = 0;
            stream.availOut = bufferSize;

            if (syncFlush)
            {
                err = stream.deflate(4);
                if (debugging)
                    err = stream.inflate(4);
            } else
            {
                err = stream.inflate(4);
            }

            if (err != 1 && err != 0)
                throw new DeflateException((syncFlush ? strings[1] : strings[0]) + strings[2] + stream.message);

            if (bufferSize - stream.availOut > 0)
            {
                out.write(outBuffer, 0, bufferSize - stream.availOut);
            }
        }
        while (stream.availIn > 0 || stream.availOut == 0);

        try
        {
            flush();
        } catch (IOException ignored)
        {
        }
    }

    public void end()
    {
        if (syncFlush)
        {
            stream.deflateEnd();

            if (BufferFactory.debugEnabled)
                stream.inflateEnd();
        } else
        {
            stream.inflateEnd();
        }
        stream.free();
        stream = null;
    }

    public void close() throws IOException
    {
        try
        {
            finish();
        } catch (IOException ignored)
        {
        } finally
        {
            end();
            out.close();
            out = null;
        }
    }

    public long getBytesRead()
    {
        return stream.totalIn;
    }

    public long getBytesWritten()
    {
        return stream.totalOut;
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    private static final String[] strings = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 52);

        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 3 ? 70 : (i % 5) == 1 ? 64 : (i % 5) == 4 ? 52 : (i % 5) == 2 ? 68 : 77));

        return new String(chars).intern();
    }

}
