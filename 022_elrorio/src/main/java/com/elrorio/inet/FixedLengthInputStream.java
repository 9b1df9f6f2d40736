package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class FixedLengthInputStream extends InputStream
{

    private final InputStream source;
    private final int blockSize;

    public FixedLengthInputStream(InputStream source, int blockSize)
    {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(blockSize, 0L, messages[0]);
        this.blockSize = blockSize;
    }

    public int read() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        Parameters.assertGreaterOrEqual(len, blockSize, messages[1]);
        try
        {
            StreamUtils.readFully(b, off, blockSize, source);
            return blockSize;
        }
        catch (EOFException eof)
        {
            return -1;
        }
    }

    public void close() throws IOException
    {
        source.close();
    }

    private static final String[] messages;

    // Decodes the packed message strings
    static
    {
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[2];
        int count = 0;
        int segmentLength = 22;
        int position = 0;
        while (true)
        {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (92 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength)
            {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        messages = decoded;
    }
}
