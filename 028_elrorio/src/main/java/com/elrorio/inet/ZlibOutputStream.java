package com.elrorio.inet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ZlibOutputStream extends FilterOutputStream
{
    protected int bufferSize = 512;
    protected int flushMode = 0;
    protected byte[] buffer = new byte[bufferSize];
    protected boolean useDeflater;
    protected OutputStream target;
    private boolean closed = false;
    private ZDeflaterStream deflaterStream;
    private ZStream zStream;
    private byte[] singleByte = new byte[1];

    public ZlibOutputStream(OutputStream target) throws IOException
    {
        super(target);
        this.target = target;
        zStream = new ZStream();
        zStream.inflateInit();
        useDeflater = false;
    }

    public ZlibOutputStream(OutputStream target, int level) throws IOException
    {
        this(target, level, false);
    }

    public ZlibOutputStream(OutputStream target, int level, boolean nowrap) throws IOException
    {
        super(target);
        this.target = target;
        ZDeflateParams deflateParams = new ZDeflateParams(level, nowrap);
        deflaterStream = new ZDeflaterStream(target, deflateParams);
        useDeflater = true;
    }

    @Override
    public void write(int b) throws IOException
    {
        singleByte[0] = (byte)b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException
    {
        if (len == 0) return;
        if (useDeflater)
        {
            deflaterStream.write(b, off, len);
            return;
        }
        zStream.setInput(b, off, len, true);
        int err = 0;
        while (zStream.availIn > 0)
        {
            zStream.setOutput(buffer, 0, buffer.length);
            err = zStream.inflate(flushMode);
            if (zStream.nextOutIndex > 0) target.write(buffer, 0, zStream.nextOutIndex);
            if (err != 0) break;
        }
        if (err != 0) throw new ZStreamException(MESSAGE_PREFIX + zStream.message);
    }

    public int getFlushMode()
    {
        return flushMode;
    }

    public void setFlushMode(int flushMode)
    {
        this.flushMode = flushMode;
    }

    public void finish() throws IOException
    {
        if (useDeflater)
        {
            int saveMode = flushMode;
            flushMode = 4;
            try
            {
                write(new byte[0], 0, 0);
            }
            finally
            {
                flushMode = saveMode;
            }
        }
        else
        {
            deflaterStream.finish();
        }
        flush();
    }

    public synchronized void end()
    {
        if (closed) return;
        if (useDeflater)
        {
            try
            {
                deflaterStream.finish();
            }
            catch (Exception e)
            {
                // ignore
            }
        }
        else
        {
            zStream.end();
        }
        closed = true;
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            finish();
        }
        catch (IOException e)
        {
            // ignore
        }
        finally
        {
            end();
            target.close();
            target = null;
        }
    }

    public long getTotalIn()
    {
        return (useDeflater) ? deflaterStream.getTotalIn() : zStream.totalIn;
    }

    public long getTotalOut()
    {
        return (useDeflater) ? deflaterStream.getTotalOut() : zStream.totalOut;
    }

    @Override
    public void flush() throws IOException
    {
        target.flush();
    }

    static
    {
        // decodes the error message prefix
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (47 ^ key));
            index++;
        }
        while (index < length);
        MESSAGE_PREFIX = new String(chars).intern();
    }

    private static final String MESSAGE_PREFIX;
}
