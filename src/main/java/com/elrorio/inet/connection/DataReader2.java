package com.elrorio.inet.connection;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.StringTokenizer;

public class DataReader2
{
    private final InputStream input;
    private final boolean closeInput;

    public DataReader2(byte[] data)
    {
        this(new ByteArrayInputStream(data), true);
    }


    public DataReader2(InputStream input, boolean closeInput)
    {
        Assert.notNull(input);
        this.input = input;
        this.closeInput = closeInput;
    }


    public void close()
    {
        if (closeInput)
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {
            }
        }
    }


    public boolean hasMore() throws IOException
    {
        return readUnsignedByte() > 0;
    }


    public int readUnsignedByte() throws IOException
    {
        int byt = input.read();
        if (byt < 0)
        {
            throw new EOFException();
        }
        return byt;
    }


    public long readUnsignedInt() throws IOException
    {
        return readInt() & 0xFFFFFFFFL;
    }


    public int readInt() throws IOException
    {
        return (readUnsignedByte() << 24)
                | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 8)
                | (readUnsignedByte() << 0);
    }


    public BigInteger readAbsoluteBigInteger() throws IOException
    {
        return BigInteger.valueOf(readLong()).abs();
    }


    public long readLong() throws IOException
    {
        return ((long) readUnsignedByte() << 56)
                | ((long) readUnsignedByte() << 48)
                | ((long) readUnsignedByte() << 40)
                | ((long) readUnsignedByte() << 32)
                | ((long) readUnsignedByte() << 24)
                | ((long) readUnsignedByte() << 16)
                | ((long) readUnsignedByte() << 8)
                | ((long) readUnsignedByte() << 0);
    }


    public String readString() throws IOException
    {
        return new String(readBytes());
    }


    public byte[] readBytes() throws IOException
    {
        long length = readUnsignedInt();
        if (length > Integer.MAX_VALUE)
        {
            throw new IOException("Invalid data length: " + length);
        }
        int chunkSize = (int) Math.min(length, 8192);
        ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        long remaining = length;
        while (remaining > 0)
        {
            int count = (int) Math.min(remaining, buffer.length);
            readFully(buffer, 0, count);
            data.write(buffer, 0, count);
            remaining -= count;
        }
        return data.toByteArray();
    }


    public BigInteger readBigInteger() throws IOException
    {
        return new BigInteger(readBytes());
    }


    public String[] readStringArray() throws IOException
    {
        StringTokenizer tokens = new StringTokenizer(readString(), ",");
        String[] tokenArray = new String[tokens.countTokens()];
        for (int i = 0; i < tokenArray.length; i++)
        {
            tokenArray[i] = tokens.nextToken();
        }
        return tokenArray;
    }


    public String readLine() throws IOException
    {
        StringBuffer line = new StringBuffer();
        char ch;
        while (true)
        {
            ch = (char) readUnsignedByte();
            if (ch == '\r')
            {
                continue;
            }
            else if (ch == '\n')
            {
                if (line.length() == 0)
                {
                    continue;
                }
                else
                {
                    break;
                }
            }
            line.append(ch);
        }
        return (line.length() > 0) ? line.toString() : null;
    }


    public void readFully(byte[] data) throws IOException
    {
        readFully(data, 0, data.length);
    }


    public void readFully(byte[] data, int offset, int len) throws IOException
    {
        int read = 0;
        while (read < len)
        {
            int result = input.read(data, offset + read, len - read);
            if (result >= 0)
            {
                read += result;
            }
            else
            {
                throw new EOFException();
            }
        }
    }

}
