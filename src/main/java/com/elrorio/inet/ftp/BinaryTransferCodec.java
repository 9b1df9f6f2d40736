package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * TransferMode2 implementation that is used for transferring files
 * bit-by-bit. No character conversions are performed.
 *
 * @see com.elrorio.inet.ftp.AsciiTransferCodec
 */
public final class BinaryTransferCodec implements TransferMode2 {
    private static final String BUFFER_SIZE_MESSAGE;

    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private final int bufferSize;
    private final boolean compressed;

    /**
     * Constructs a codec with specified buffer size and compression flag.
     * If compression is enabled, ZLIB compression is used.
     *
     * @param bufferSize buffer size, in bytes; must be positive
     * @param compressed true to enable compression, false otherwise
     */
    public BinaryTransferCodec(int bufferSize, boolean compressed) {
        Assert.greater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
    }

    /**
     * Constructs a codec with default buffer size and specified
     * compression flag. If compression is enabled, ZLIB compression is
     * used.
     *
     * @param compressed if true ZLIB compression is used, if false
     * no compression is used.
     */
    public BinaryTransferCodec(boolean compressed) {
        this(DEFAULT_BUFFER_SIZE, compressed);
    }

    /**
     * Constructs a codec with default buffer size and no compression.
     */
    public BinaryTransferCodec() {
        this(DEFAULT_BUFFER_SIZE, false);
    }

    /**
     * Transfer stream cannot be restarted.
     *
     * @return false
     */
    @Override
    public boolean isRestartable() {
        return false;
    }

    /**
     * Copies contents of <code>input</code> stream to
     * <code>output</code> stream, doubling every occurrence of escape
     * byte <code>0xFF</code> (255), and terminates the output with
     * sequence <code>0xFF 0x3</code> (255 3).
     *
     * @param input input stream to be copied
     * @param output output stream to copy to
     * @param progressListener transfer listener to inform of
     * progress
     *
     * @see #decode(InputStream, OutputStream, TransferListener)
     * @see ControlCodes#ESCAPE_BYTE
     */
    @Override
    public void encode(InputStream input, OutputStream output,
            TransferListener progressListener) {
        Throwable ex;
        boolean active = TransferException.isEnabled();

        int c;
        int extraBytes;
        long progress;
        OutputStream out;

        ex = null;
        progress = 0;

        try {
            input = wrapInput(input, false);
            out = wrapOutput(output, compressed);

            while ((c = input.read()) != -1) {
                extraBytes = 1;

                if (!active)
                    return;

                // escape condition
                if (c == ControlCodes.ESCAPE_BYTE) {
                    out.write(ControlCodes.ESCAPE_BYTE);
                    ++extraBytes;
                }

                out.write(c);
                progress += extraBytes;

                progressListener.dataTransferred(this, extraBytes,
                        progress);

                if (!active)
                    break;
            }

            // write end of stream code
            out.write(ControlCodes.ESCAPE_BYTE);
            out.write(3);
            progress += 2;

            progressListener.dataTransferred(this, 2, progress);

            finishStream(out);
        } catch (Throwable tex) {
            ex = tex;
        }

        StreamUtils.closeQuietly(input);
        progressListener.transferCompleted(this, progress, ex);
    }

    /**
     * Decodes specified input stream, interpreting escape-coded
     * sequences <code>0xFF nnn</code> (255 nnn), and writes the
     * decoded byte sequence to output stream. A doubled escape byte
     * is decoded as a single <code>0xFF</code>. Stream is terminated
     * on EOF or on any other escape sequence whose code has the second
     * flag set, such as <code>0xFF 0x3</code> (255 3).
     *
     * @param input stream to be decoded
     * @param output stream to decode to
     * @param progressListener transfer listener to inform of
     * progress
     *
     * @see #encode(InputStream,OutputStream,TransferListener)
     */
    @Override
    public void decode(InputStream input, OutputStream output,
            TransferListener progressListener) {
        Throwable ex;
        boolean active = TransferException.isEnabled();

        int c, extraBytes;
        long progress;
        InputStream in;

        ex = null;
        progress = 0;

        try {
            in = wrapInput(input, compressed);
            output = wrapOutput(output, false);

            extraBytes = 0;

            while ((c = in.read()) != -1) {
                extraBytes = 1;

                if (!active)
                    return;

                if (c == ControlCodes.ESCAPE_BYTE) {
                    if ((c = in.read()) == -1)
                        break;

                    ++extraBytes;

                    // Code 1 is skipped, other codes with the second
                    // flag set end the stream; a doubled 0xFF is data
                    if (c == ControlCodes.CODE_ONE) {
                        continue;
                    } else if (c != ControlCodes.ESCAPE_BYTE && ControlCodes.isSecondFlagSet((char) c)) {
                        break;
                    }

                    // Unrecognized sequence, pass back byte
                    // unaffected.

                }

                output.write(c);
                progress += extraBytes;

                progressListener.dataTransferred(this, extraBytes,
                        progress);

                if (!active)
                    break;
            }

            progress += extraBytes;
            progressListener.dataTransferred(this, extraBytes, progress);
            output.flush();
        } catch (Throwable tex) {
            ex = tex;
        }

        StreamUtils.closeQuietly(output);
        progressListener.transferCompleted(this, progress, ex);
    }

    private InputStream wrapInput(InputStream input, boolean compressed) {
        InputStream buffInput =
                new BufferedInputStream(input, bufferSize);

        if (compressed)
            return new InflaterInputStream(buffInput);

        return buffInput;
    }

    private OutputStream wrapOutput(OutputStream output, boolean compressed) {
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

    // Decodes the message used when the buffer size is not positive.
    static {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            int key;

            switch (i % 7) {
                case 0: {
                    key = 0x50;
                    break;
                }

                case 1: {
                    key = 0x75;
                    break;
                }

                case 2: {
                    key = 0x25;
                    break;
                }

                case 3: {
                    key = 0x6f;
                    break;
                }

                case 4: {
                    key = 0x12;
                    break;
                }

                case 5: {
                    key = 0x24;
                    break;
                }

                default: {
                    key = 0x7b;
                }
            }

            chars[i] = (char) (chars[i] ^ (76 ^ key));
        }

        BUFFER_SIZE_MESSAGE = new String(chars).intern();
    }
}
