package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader
{
    private final DataInputStream input;
    private static final String[] messages;

    static
    {
        // decodes the length-prefixed message texts
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char pieceLength = ' ';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 101;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += pieceLength) < encodedLength)
            {
                pieceLength = encoded.charAt(position);
                continue;
            }
            messages = strings;
            break;
        }
    }

    public DataReader(InputStream in)
    {
        Assert.notNull(in);

        this.input = new DataInputStream(in);
    }

    public int readByte()
            throws IOException
    {
        return (int) (input.readByte() & 0x000000FF);
    }

    public BigInteger readBigInteger()
            throws IOException
    {
        int length = readLength();
        try
        {
            byte[] bytes = new byte[length];
            input.readFully(bytes);
            return new BigInteger(bytes);
        }
        catch (NegativeArraySizeException e)
        {
            throw new IOException(messages[1]);
        }
        catch (OutOfMemoryError e)
        {
            throw new IOException(messages[0]);
        }
    }

    public int readLength()
            throws IOException
    {
        String marker = OpenSshNewFormat.getMarker();
        int length = readByte();
        if ((length & 0xFFFFFF80) != 0)
        {
            int value = 0;
            int count = length % 128;
            while (count > 0)
            {
                value <<= 8;
                value += readByte();
                count--;

                if (marker != null)
                    return length;
            }

            return value;
        }

        return length;
    }

}
