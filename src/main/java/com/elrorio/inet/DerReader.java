package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DerReader
{
    private final DataInputStream input;
    private static final String errorMessage;

    public DerReader(InputStream in)
    {
        Assert.notNull(in);
        input = new DataInputStream(in);
    }

    public int readUnsignedByte()
        throws IOException
    {
        return 255 & input.readByte();
    }

    public BigInteger readBigInteger()
        throws IOException
    {
        int length = readLength();
        BigInteger bigInteger = null;
        try
        {
            byte data[] = readBytes(length);
            bigInteger = new BigInteger(data);
        }
        catch (NegativeArraySizeException nase)
        {
            throw new IOException(errorMessage);
        }
        catch (OutOfMemoryError oome)
        {
            throw new IOException(errorMessage);
        }
        return bigInteger;
    }

    // Reads the given number of bytes, growing the buffer only as data arrives
    private byte[] readBytes(int length)
        throws IOException
    {
        if (length < 0)
            throw new NegativeArraySizeException();
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte buffer[] = new byte[chunk];
        int remaining = length;
        while (remaining > 0)
        {
            int n = input.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0)
                throw new EOFException();
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // With the high bit set, the low bits give the count of big-endian length bytes that follow
    public int readLength()
        throws IOException
    {
        boolean singleIteration = KeyPairReader.singleIteration;
        int i = readUnsignedByte();
        if ((i & 128) != 0)
        {
            int j = 0;
            for (int k = i & 127; k > 0; k--)
            {
                j = j << 8 | readUnsignedByte();
                if (singleIteration)
                    break;
            }

            i = j;
        }
        return i;
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 52;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        int i = 0;
        while (i < ca.length)
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 32;
                i++;
                break;

            case 1: // '\001'
                ca[i] ^= 96;
                i++;
                break;

            case 2: // '\002'
                ca[i] ^= 74;
                i++;
                break;

            case 3: // '\003'
                ca[i] ^= 115;
                i++;
                break;

            default:
                ca[i] ^= 52;
                i++;
                break;
            }
        return (new String(ca)).intern();
    }

    static 
    {
        errorMessage = decode(toChars(""));
    }
}
