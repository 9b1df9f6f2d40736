package com.elrorio.inet;

import com.elrorio.inet.stream.TransferListener;
import com.elrorio.inet.stream.TransferMode;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class CompressedTextCodec implements TransferMode
{
    private final String charsetName;
    private final int bufferSizeLimit;
    private final boolean compressed;

    public CompressedTextCodec(String charsetName, int bufferSizeLimit, boolean compressed)
    {
        Assert.isValidString(charsetName);
        this.charsetName = charsetName;

        Assert.greater(bufferSizeLimit, 0L, literals[1]);
        this.bufferSizeLimit = bufferSizeLimit;

        this.compressed = compressed;
    }

    public CompressedTextCodec(boolean compressed)
    {
        this(lineSeparatorMarker, bufferSize, compressed);
    }

    public CompressedTextCodec()
    {
        this(lineSeparatorMarker, bufferSize, false);
    }

    public boolean isBinary()
    {
        return false;
    }

    public void encode(InputStream in, OutputStream out, TransferListener progressListener)
    {
        Throwable exception = null;
        long dataTransferred = 0;

        try
        {
            InputStreamReader reader = new InputStreamReader(wrapInput(in, false));
            OutputStream stream = wrapOutput(out, compressed);

            StringBuffer sb = new StringBuffer();
            boolean firstLine = true;

            String sep = System.getProperty(literals[0]);
            while (IOTools.readSequence(reader, sb, sep, false) != -1)
            {
                // 0xFF 0x01 separates lines, 0xFF 0x03 marks the end of the data
                if (!firstLine)
                {
                    stream.write(0xFF);
                    stream.write(1);
                }

                String string = sb.toString();
                byte[] bytes = string.getBytes(charsetName);
                stream.write(bytes);

                dataTransferred += sb.length() + 2;

                progressListener.dataTransferred(this, sb.length() + 2, dataTransferred);

                if (firstLine) firstLine = false;

                sb.setLength(0);
            }

            stream.write(0xFF);
            stream.write(3);
            dataTransferred += 2;

            progressListener.dataTransferred(this, 2L, dataTransferred);

            finishStream(stream);
        }
        catch (Throwable t)
        {
            exception = t;
        }
        finally
        {
            IOTools.close(in);

            progressListener.transferCompleted(this, dataTransferred, exception);
        }
    }

    public void decode(InputStream in, OutputStream out, TransferListener progressListener)
    {
        Throwable exception = null;
        long dataTransferred = 0;

        try
        {
            in = wrapInput(in, compressed);

            Writer writer = new OutputStreamWriter(wrapOutput(out, false), charsetName);

            int count = 0;
            int symbol;
            while ((symbol = in.read()) != -1)
            {
                count = 1;

                // 0xFF escapes a control byte that follows it
                if (symbol == 0xFF)
                {
                    symbol = in.read();
                    count++;

                    if (symbol == -1)
                    {
                        break;
                    }
                    if (ModeFlags.isValidMode(symbol))
                    {
                        writer.write(lineSeparator);
                        count += lineSeparator.length();

                        if (ModeFlags.isFlagSet(symbol)) break;

                        continue;
                    }
                }

                writer.write(symbol);
                dataTransferred += count;

                progressListener.dataTransferred(this, count, dataTransferred);
            }

            dataTransferred += count;
            progressListener.dataTransferred(this, count, dataTransferred);

            writer.flush();
        }
        catch (Throwable t)
        {
            exception = t;
        }
        finally
        {
            IOTools.close(out);

            progressListener.transferCompleted(this, dataTransferred, exception);
        }
    }

    private InputStream wrapInput(InputStream in, boolean compressed)
    {
        in = new BufferedInputStream(in, bufferSizeLimit);

        if (compressed)
        {
            in = new InflaterInputStream(in);
        }

        return in;
    }

    private OutputStream wrapOutput(OutputStream out, boolean compressed)
    {
        out = new BufferedOutputStream(out, bufferSizeLimit);

        if (compressed)
        {
            out = new DeflaterOutputStream(out);
        }

        return out;
    }

    private void finishStream(OutputStream out) throws IOException
    {
        if (out instanceof DeflaterOutputStream)
        {
            ((DeflaterOutputStream) out).finish();
        }

        out.flush();
    }

    private static final String[] literals;
    private static final String lineSeparatorMarker;
    private static final int bufferSize = 8092;
    private static final String lineSeparator;

    static
    {
        String[] strings = new String[2];
        lineSeparatorMarker = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        literals = strings;
        lineSeparator = System.getProperty(literals[0]);
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 53;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 41 : (i % 5 == 1) ? 43 : (i % 5 == 2) ? 68 : (i % 5 == 3) ? 120 : 53);
        }
        return new String(arr).intern();
    }
}
