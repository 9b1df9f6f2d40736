package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * TransferCodec implementation that converts line delimiters while
 * encoding and decoding with a specified character set.
 */
public class AsciiTransferCodec implements TransferMode2 {
    private static final String[] STRINGS;

    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private static final int CHUNK_SIZE = 1024;
    private static final String LOCAL_EOL;

    private final Charset charset;
    private final String eol;

    private final int bufferSize;
    private final boolean compressed;
    private final int chunkSize;

    /**
     * Constructs an ASCII transfer mode with specified character set,
     * EOL string, buffer size, compression flag and chunk size.
     *
     * @param charset character set of the transferred data
     * @param eol target eol string, as required by
     * <code>charset</code> encoding
     * @param bufferSize buffer size to use in buffered streams, in
     * bytes. Must be positive.
     * @param compressed true to enable compression
     * @param chunkSize count of characters after which progress is
     * reported. Must be positive.
     */
    public AsciiTransferCodec(Charset charset, String eol, int bufferSize,
                              boolean compressed, int chunkSize) {
        String m;
        boolean b = TransferException.isDisabled();

        Assert.notNull(charset);
        this.charset = charset;

        Assert.isValidString(eol);
        this.eol = eol;

        m = STRINGS[3];
        Assert.greater(bufferSize, 0L, m);
        this.bufferSize = bufferSize;
        this.compressed = compressed;

        m = STRINGS[0];
        Assert.greater(chunkSize, 0L, m);
        this.chunkSize = chunkSize;

        if (b)
            Parameters.update(new int[4]);
    }

    public AsciiTransferCodec(boolean compressed) {
        this(StandardCharsets.UTF_8, System.getProperty(STRINGS[4]),
                DEFAULT_BUFFER_SIZE, compressed, CHUNK_SIZE);
    }

    public AsciiTransferCodec() {
        this(false);
    }

    /**
     * Transfer stream can be successfully restarted.
     *
     * @return true
     */
    @Override
    public boolean isRestartable() {
        return true;
    }

    /**
     * Encodes <code>input</code> stream of this platform's native
     * encoding to output stream guaranteeing destination EOL string.
     *
     * @param input input stream to encode
     * @param output output stream to write to
     * @param progressListener progress listener to update process
     * state
     *
     * @see #decode(InputStream,OutputStream,TransferListener)
     */
    @Override
    public void encode(InputStream input, OutputStream output,
            TransferListener progressListener) {
        Throwable e;
        long progress;
        Reader r;
        Writer w;
        OutputStream out;

        e = null;
        progress = 0;

        try {
            r = new InputStreamReader(wrapInput(input, false));
            out = wrapOutput(output, compressed);
            w = new OutputStreamWriter(out, charset);

            if (eol.equals(LOCAL_EOL)) {
                progress = new CharStreamCopier(this, r, w,
                        progressListener, chunkSize).copy();
            } else {
                progress = new StringReplacingCopier(this, r, w,
                        progressListener, eol, LOCAL_EOL, chunkSize)
                        .convert();
            }

            finishStream(out);
        } catch (Throwable tex) {
            e = tex;
        } finally {
            StreamUtils.closeQuietly(input);
            progressListener.transferCompleted(this, progress, e);
        }
    }

    /**
     * Decodes input stream of with specified character set to this
     * platform's native encoding.
     *
     * @param input input stream to decode; in destination character
     * set as specified in constructor
     * @param output output stream to write decoded sequence to, in
     * this platform's native encoding
     * @param progressListener progress listener to update process
     * state
     *
     * @see #encode(InputStream,OutputStream,TransferListener)
     */
    @Override
    public void decode(InputStream input, OutputStream output,
            TransferListener progressListener) {
        Throwable e = null;
        long progress = 0;

        try {
            Reader r = new InputStreamReader(wrapInput(input,
                    compressed), charset);
            Writer w =
                    new OutputStreamWriter(wrapOutput(output, false));

            if (eol.equals(STRINGS[2])) {
                progress = new CharStreamCopier(this, r, w,
                        progressListener, chunkSize).copy();
            } else {
                progress = new StringReplacingCopier(this, r, w,
                        progressListener, LOCAL_EOL, eol, chunkSize)
                        .convert();
            }

        } catch (Throwable tex) {
            e = tex;
        } finally {
            StreamUtils.closeQuietly(output);
            progressListener.transferCompleted(this, progress, e);
        }
    }

    private InputStream wrapInput(InputStream input, boolean compressed) {
        InputStream buffInput =
                new BufferedInputStream(input, bufferSize);

        if (compressed)
            return new InflaterInputStream(buffInput);

        return buffInput;
    }

    private OutputStream wrapOutput(OutputStream output,
            boolean compressed) {
        OutputStream buffOutput =
                new BufferedOutputStream(output, bufferSize);

        if (compressed)
            return new DeflaterOutputStream(buffOutput);

        return buffOutput;
    }

    private void finishStream(OutputStream stream)
            throws IOException {
        if (stream instanceof DeflaterOutputStream) {
            DeflaterOutputStream deflateStream =
                    (DeflaterOutputStream) stream;
            deflateStream.finish();
        }

        stream.flush();
    }

    // Decodes the class's string constants from two length-prefixed
    // chunk sequences.
    static {
        String[] strings = new String[5];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {16, 23};
        int[] seeds = {46, 88};

        for (int part = 0; part < sources.length; ++part) {
            String source = sources[part];
            int chunk = firstLengths[part];
            int pos = 0;

            while (true) {
                char[] chars = source.substring(pos, pos + chunk).toCharArray();

                for (int k = 0; k < chars.length; ++k) {
                    int key;

                    switch (k % 7) {
                        case 0: {
                            key = 52;
                            break;
                        }

                        case 1: {
                            key = 54;
                            break;
                        }

                        case 2: {
                            key = 16;
                            break;
                        }

                        case 3: {
                            key = 84;
                            break;
                        }

                        case 4: {
                            key = 1;
                            break;
                        }

                        case 5: {
                            key = 119;
                            break;
                        }

                        default: {
                            key = 14;
                        }
                    }

                    chars[k] = (char) (chars[k] ^ (seeds[part] ^ key));
                }

                strings[count++] = new String(chars).intern();

                pos += chunk;
                if (pos >= source.length())
                    break;

                chunk = source.charAt(pos++);
            }
        }

        STRINGS = strings;
        LOCAL_EOL = STRINGS[1];
    }
}
