package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamTransfer
implements TransferMode2
{

    public StreamTransfer(String charset, String mode, int bufferSize, boolean compressed, int blockSize)
    {
        Assert.isValidString(charset);
        this.charset = charset;
        Assert.isValidString(mode);
        this.mode = mode;
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    public StreamTransfer(boolean compressed)
    {
        this(defaultCharset, System.getProperty(strings[2]), 8092, compressed, 1024);
    }

    public StreamTransfer()
    {
        this(false);
    }

    public boolean isRestartable()
    {
        return true;
    }

    public void encode(InputStream input, OutputStream output, TransferListener listener)
    {
        Throwable throwable = null;
        long totalTransferred = 0L;
        try
        {
            InputStreamReader in = new InputStreamReader(wrapInput(input, false));
            OutputStream out = wrapOutput(output, compressed);
            OutputStreamWriter writer = new OutputStreamWriter(out, charset);
            totalTransferred = mode.equals(strings[3]) ? new ChunkedTransfer(this, in, writer, listener, blockSize).execute() : new StreamedTransfer(this, in, writer, listener, mode, strings[3], blockSize).execute();

            finishStream(out);
        }
        catch (Throwable e)
        {
            throwable = e;
        }
        finally
        {
            IOTools.close(input);
            listener.transferCompleted(this, totalTransferred, throwable);
        }
    }

    public void decode(InputStream input, OutputStream output, TransferListener listener)
    {
        Throwable throwable = null;
        long totalTransferred = 0L;
        try
        {
            InputStreamReader reader = new InputStreamReader(wrapInput(input, compressed), charset);
            OutputStream out = wrapOutput(output, false);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            totalTransferred = mode.equals(strings[3]) ? new ChunkedTransfer(this, reader, writer, listener, blockSize).execute() : new StreamedTransfer(this, reader, writer, listener, strings[3], mode, blockSize).execute();
        }
        catch (Throwable e)
        {
            throwable = e;
        }
        finally
        {
            IOTools.close(output);
            listener.transferCompleted(this, totalTransferred, throwable);
        }
    }

    private InputStream wrapInput(InputStream input, boolean compressed)
    {
        InputStream in = new BufferedInputStream(input, bufferSize);
        return compressed ? ((InputStream) (new InflaterInputStream(in))) : in;
    }

    private OutputStream wrapOutput(OutputStream output, boolean compressed)
    {
        OutputStream out = new BufferedOutputStream(output, bufferSize);
        return compressed ? ((OutputStream) (new DeflaterOutputStream(out))) : out;
    }

    private void finishStream(OutputStream out)
        throws IOException
    {
        if (out instanceof DeflaterOutputStream)
        {
            DeflaterOutputStream dout = (DeflaterOutputStream)out;
            dout.finish();
        }
        out.flush();
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 108;
            case 1  :
                return 5;
            case 2  :
                return 115;
            case 3  :
                return 119;
            default  :
                return 66;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x42);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    private static final String strings[];
    private static final String defaultCharset;
    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private static final int DEFAULT_BLOCK_SIZE = 1024;
    private final String charset;
    private final String mode;
    private final int bufferSize;
    private final boolean compressed;
    private final int blockSize;

    static
    {
        String values[] = new String[4];
        defaultCharset = unmask(toChars(""));
        values[0] = unmask(toChars(""));
        values[1] = unmask(toChars(""));
        values[2] = unmask(toChars(""));
        values[3] = unmask(toChars(""));
        strings = values;
    }
}
