/*
 * Keeps a data source's content in an in-memory byte array. Reads stream over the current array.
 * Writes collect into a buffer that replaces the array only when the output stream is closed.
 * Writing is always allowed. Reading is allowed when the array is non-empty, or when the source
 * was built to allow reading while empty.
 */
package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemorySource
    implements DataSource
{

    /**
     * Decides whether readAllowed returns true while the array is empty.
     */
    private final boolean allowReadWhenEmpty;
    private byte data[];
    private static final String PREFIX;

    static 
    {
        char chars[] = "".toCharArray();
        int pos = 0;
        do
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 37;
                break;

            case 1:
                mask = 3;
                break;

            case 2:
                mask = 103;
                break;

            case 3:
                mask = 68;
                break;

            case 4:
                mask = 110;
                break;

            case 5:
                mask = 95;
                break;

            default:
                mask = 46;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (110 ^ mask));
            pos++;
        } while(pos < chars.length);
        PREFIX = new String(chars).intern();
    }

    /**
     * The array is held by reference and buffer() hands back the same array. The shorter
     * constructors default the flag to true and the data to an empty array.
     */
    public MemorySource(byte data[], boolean allowReadWhenEmpty)
    {
        Parameters.assertNotNull(data);
        this.data = data;
        this.allowReadWhenEmpty = allowReadWhenEmpty;
    }

    public MemorySource(byte data[])
    {
        this(data, true);
    }

    public MemorySource(boolean allowReadWhenEmpty)
    {
        this(new byte[0], allowReadWhenEmpty);
    }

    public MemorySource()
    {
        this(true);
    }

    @Override
    public boolean writeAllowed()
    {
        return true;
    }

    @Override
    public boolean readAllowed()
    {
        return data.length > 0 || allowReadWhenEmpty;
    }

    @Override
    public InputStream getInputStream()
        throws IOException
    {
        // Each call opens a new stream over whatever array the source holds at that moment.
        return new ByteArrayInputStream(data);
    }

    @Override
    public OutputStream getOutputStream()
        throws IOException
    {
        // Nothing written reaches the source until close. Closing then replaces the whole array
        // rather than appending to it, so with several output streams open, the last one closed
        // decides the content.
        return new java.io.ByteArrayOutputStream() {

            @Override
            public void close()
            {
                MemorySource.this.data = toByteArray();
            }

        };
    }

    public byte[] buffer()
    {
        return data;
    }

    @Override
    public String toString()
    {
        // Shows the content as hex between PREFIX and a closing brace.
        return PREFIX + ArrayUtils.hexString(data) + '}';
    }
}
