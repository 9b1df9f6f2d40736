package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class DataReader
{
    private static final String charset = decode(prepare(""));
    public DataReader(final InputStream stream)
    {
        Assert.notNull(stream);
        input = new DataInputStream(stream);
    }

    public int readInt()
        throws IOException
    {
        return input.readInt();
    }

    public byte[] readByteArray()
        throws IOException
    {
        try
        {
            final int length = readInt();
            if (length < 0)
            {
                throw new IOException(errorMessage);
            }
            byte arr[] = new byte[Math.min(length, READ_CHUNK_SIZE)];
            int filled = 0;
            while (filled < length)
            {
                if (filled == arr.length)
                {
                    arr = Arrays.copyOf(arr, (int) Math.min((long) length, (long) arr.length * 2));
                }
                input.readFully(arr, filled, arr.length - filled);
                filled = arr.length;
            }
            return arr;
        }
        catch (final OutOfMemoryError e)
        {
            throw new IOException(errorMessage);
        }
    }

    public String readString()
        throws IOException
    {
        final byte value[] = readByteArray();
        return new String(value, charset);
    }

    public BigInteger readBigInteger()
        throws IOException
    {
        final byte src[] = readByteArray();
        return new BigInteger(padToPositive(src));
    }

    private byte[] padToPositive(final byte src[])
    {
        if (src[0] >= 0)
            return src;
        final byte dest[] = new byte[src.length + 1];
        System.arraycopy(src, 0, dest, 1, src.length);
        return dest;
    }

    private static final int READ_CHUNK_SIZE = 8192;
    private final DataInputStream input;
    private static final String errorMessage = decode(prepare(""));
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6a;
        return chars;
    }

    // Reverses the XOR obfuscation of string constants
    private static String decode(final char[] chars)
    {
        for(int j = 0, i = chars.length; i > j; j++)
        {
            final char[] c = chars;
            final int k = j;
            final char c1 = c[k];
            final int l;
            switch (j % 5)
            {
                case 0:
                    l = 124;
                    break;
                case 1:
                    l = 91;
                    break;
                case 2:
                    l = 108;
                    break;
                case 3:
                    l = 69;
                    break;
                default:
                    l = 106;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }
}
