/*
 * Decompresses bytes written to it with a java.util.zip.Inflater and writes the inflated output to
 * a wrapped stream, reusing one output buffer of 512 bytes by default. write feeds compressed
 * input to the inflater and drains the output it produces. flush drains any pending output, then
 * flushes the wrapped stream. close flushes, ends the inflater and closes the wrapped stream;
 * after that, write and flush throw IOException. Both write and flush read
 * ByteArrayOutputStream.getLenient() once per call and branch on it.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflaterOutputStream extends OutputStream
{

    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int SINGLE_BYTE = 1;
    private final OutputStream out;
    private final Inflater inflater;
    private final byte outBuffer[];
    /**
     * One reused array lets write(int) go through the bulk write path without allocating on each
     * call.
     */
    private final byte singleByte[];
    private boolean closed;
    private static final String STRINGS[];

    static 
    {
        String strings[] = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\016';
        int index = -1;
        while(true)
        {
            index++;
            char chars[] = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch(pos % 7)
                {
                case 0:
                    mask = 21;
                    break;

                case 1:
                    mask = 103;
                    break;

                case 2:
                    mask = 68;
                    break;

                case 3:
                    mask = 33;
                    break;

                case 4:
                    mask = 116;
                    break;

                case 5:
                    mask = 127;
                    break;

                default:
                    mask = 101;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ (37 ^ mask));
                pos++;
            } while(pos < chars.length);
            strings[count++] = new String(chars).intern();
            if((index += partLength) < packedLength)
            {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    /**
     * The caller supplies the Inflater, and close calls end on it, so it cannot be used after this
     * stream is closed.
     */
    public InflaterOutputStream(OutputStream stream, Inflater inflater, int bufferSize)
    {
        Parameters.assertNotNull(stream);
        out = stream;
        Parameters.assertNotNull(inflater);
        this.inflater = inflater;
        outBuffer = new byte[bufferSize];
        singleByte = new byte[SINGLE_BYTE];
    }

    public InflaterOutputStream(OutputStream stream, Inflater inflater)
    {
        this(stream, inflater, DEFAULT_BUFFER_SIZE);
    }

    public InflaterOutputStream(OutputStream stream)
    {
        // A default Inflater expects zlib-wrapped data, with header and checksum.
        this(stream, new Inflater());
    }

    @Override
    public void write(int i)
        throws IOException
    {
        // Only the low 8 bits of the int are kept.
        singleByte[0] = (byte)i;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte data[], int offset, int length)
        throws IOException
    {
        // The flag is read once, so a change made during the call does not affect it.
        boolean flag = ByteArrayOutputStream.getLenient();
        ensureOpen();
        try
        {
            while(true)
            {
                int count = 0;
                boolean inflated;
                if(inflater.needsInput())
                {
                    count = length;
                    if(flag)
                    {
                        if(count < 1)
                            return;
                        // Input is fed in chunks of at most 512 bytes. For example, a 1200-byte
                        // write is fed as 512, 512 and 176, and the call returns once no input is
                        // left and the inflater asks for more.
                        int k = Math.min(length, 512);
                        inflater.setInput(data, offset, k);
                        offset += k;
                        length -= k;
                        inflated = false;
                    } else
                    {
                        inflated = true;
                    }
                } else
                {
                    inflated = false;
                }
                // inflate and pass on output until the inflater produces nothing more
drain:
                while(true)
                {
                    if(!inflated)
                    {
                        // Fills outBuffer with as much inflated data as is available; a result of
                        // 0 means nothing could be produced from the current input.
                        count = inflater.inflate(outBuffer, 0, outBuffer.length);
                        inflated = true;
                    }
                    if(count > 0)
                        out.write(outBuffer, 0, count);
                    int state = count;
                    do
                    {
                        if(state > 0)
                        {
                            inflated = false;
                            continue drain;
                        }
                        state = inflater.finished() ? 1 : 0;
                    } while(!flag);
                    // Once the inflater reports the end of the compressed data, the call returns
                    // and any input not yet fed is left unused.
                    if(state != 0)
                        return;
                    // Data compressed with a preset dictionary cannot be inflated here, because no
                    // dictionary is ever supplied.
                    if(inflater.needsDictionary())
                        throw new IOException(STRINGS[1]);
                    if(!flag)
                        return;
                    break;
                }
            }
        }
        catch(DataFormatException e)
        {
            // Corrupt compressed input surfaces to callers as an IOException.
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void flush()
        throws IOException
    {
        boolean flag = ByteArrayOutputStream.getLenient();
        ensureOpen();
        if(!inflater.finished())
        {
            try
            {
                // On the lenient path, the loop stops when the data is finished, when more input
                // is needed, or when a call yields no output.
                while(!inflater.finished())
                {
                    if(!flag)
                    {
                        flush();
                        return;
                    }
                    if(inflater.needsInput())
                        break;
                    int i = inflater.inflate(outBuffer, 0, outBuffer.length);
                    if(i < 1)
                        break;
                    out.write(outBuffer, 0, i);
                }
            }
            catch(DataFormatException e)
            {
                throw StreamUtils.toIOException(e);
            }
        }
        // The wrapped stream is flushed even if the inflater already finished.
        out.flush();
    }

    @Override
    public void close()
        throws IOException
    {
        // A repeated close does nothing.
        if(closed)
            return;
        try
        {
            flush();
            inflater.end();
        }
        finally
        {
            StreamUtils.closeQuietly(out);
            closed = true;
        }
    }

    private void ensureOpen()
        throws IOException
    {
        // Guards write and flush after close, using the message in STRINGS[0].
        if(closed)
            throw new IOException(STRINGS[0]);
    }
}
