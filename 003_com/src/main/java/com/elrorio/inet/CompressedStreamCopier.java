package com.elrorio.inet;

import com.elrorio.inet.protocol.StreamCopier;
import com.elrorio.inet.protocol.TransferListener;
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

public final class CompressedStreamCopier implements StreamCopier {
    public boolean isDirect() { return true; }

    public void send(InputStream in, OutputStream out, final TransferListener listener) {
        Throwable error = null;
        long transferred = 0;

        try {
            final InputStreamReader reader;
            reader = new InputStreamReader(openInput(in, false));

            final OutputStreamWriter writer;
            final OutputStream dataOut = openOutput(out, compress);
            writer = new OutputStreamWriter(dataOut, encoding);
            if (strings[2].equals(mode)) {
                transferred = new PlainCopier(this, reader, writer, listener, blockSize).copy();
            }
            else {
                transferred = new ConvertingCopier(this, reader, writer, listener, mode, strings[2], blockSize).copy();
            }

            finish(dataOut);
        }
        catch (Throwable ex) {
            error = ex;
        }
        finally {
            IOTools.close(in);
            listener.transferCompleted(this, transferred, error);
        }
    }

    /*-------------------------------------------------------------------------*/

    public void receive(InputStream in, OutputStream out, final TransferListener listener) {
        Throwable error = null;
        long transferred = 0;

        try {
            final InputStreamReader reader;
            reader = new InputStreamReader(openInput(in, compress), encoding);

            final OutputStreamWriter writer;
            writer = new OutputStreamWriter(openOutput(out, false));

            if (strings[2].equals(mode)) {
                transferred = new PlainCopier(this, reader, writer, listener, blockSize).copy();
            }
            else {
                transferred = new ConvertingCopier(this, reader, writer, listener, strings[2], mode, blockSize).copy();
            }
        }
        catch (Throwable ex) {
            error = ex;
        }
        finally {
            IOTools.close(out);
            listener.transferCompleted(this, transferred, error);
        }
    }

    /*=========================================================================*/

    private InputStream openInput(InputStream in, boolean compressed) {
        in = new BufferedInputStream(in, bufferSize);

        return (compressed) ? (new InflaterInputStream(in)) : ((InputStream)in);
    }

    private OutputStream openOutput(OutputStream out, boolean compressed) {
        out = new BufferedOutputStream(out, bufferSize);
        return (compressed) ? ((OutputStream)(new DeflaterOutputStream(out))) : out;
    }


    private void finish(OutputStream out) throws IOException {
        if (out instanceof DeflaterOutputStream)
        {
            ((DeflaterOutputStream)out).finish();
        }

        out.flush();
    }




    /*=========================================================================*/

    public CompressedStreamCopier() { this(false); }
    public CompressedStreamCopier(boolean compressed) {
        this(DEFAULT_ENCODING,
             System.getProperty(strings[3]),
             DEFAULT_BUFFER_SIZE,
             compressed,
             DEFAULT_BLOCK_SIZE);
    }

    public CompressedStreamCopier(String       encoding,
                                  String       mode,
                                  int          bufferSize,
                                  boolean      compressed,
                                  int          blockSize) {
        Assert.isValidString(encoding); this.encoding = encoding;
        Assert.isValidString(mode); this.mode = mode;
        Assert.greater(bufferSize, 0L, strings[0]);
        this.bufferSize = bufferSize;
        this.compress = compressed;

        Assert.greater(blockSize, 0L, strings[1]);
        this.blockSize = blockSize;
    }

    /*-------------------------------------------------------------------------*/

    private final String  encoding;
    private final String  mode;

    private final int     bufferSize;
    private final boolean compress;
    private final int     blockSize;

    private static final int    DEFAULT_BUFFER_SIZE = 8092;
    private static final int    DEFAULT_BLOCK_SIZE  = 1024;
    private static final String DEFAULT_ENCODING    = xorDecode(xorChars(""));

    /*-------------------------------------------------------------------------*/


    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x71;
        return chars;
    }


    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 4; break;
                case 1: mask = 69; break;
                case 2: mask = 87; break;
                case 3: mask = 42; break;
                default: mask = 113; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };
}
