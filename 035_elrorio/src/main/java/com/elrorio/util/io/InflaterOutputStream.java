/*
 * Decompresses the bytes written to it with an Inflater and passes the inflated bytes on to a
 * wrapped stream. write feeds compressed input to the inflater in chunks and drains all output
 * after each chunk. flush drains whatever output remains, and close flushes, ends the inflater and
 * closes the wrapped stream. The closed flag is shared by all three, so write and flush throw
 * after close, and the single-byte write reuses one shared array.
 */
package com.elrorio.util.io;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * {@link OutputStream} that decompresses (inflates) the data written to it.
 *
 * @see Inflater
 */
public class InflaterOutputStream
  extends OutputStream {
    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int SINGLE_BYTE_LENGTH = 1;

    private final OutputStream out;
    private final Inflater inflater;
    private final byte[] buffer;
    private final byte[] singleByte;

    private boolean closed;

    /**
     * The size sets only the output buffer used for each inflate call; a negative size throws
     * NegativeArraySizeException.
     */
    public InflaterOutputStream(final OutputStream out, final Inflater inf, final int size) {
        super();
        Preconditions.requireNonNull(out);
        this.out = out;
        Preconditions.requireNonNull(inf);
        this.inflater = inf;
        this.buffer = new byte[size];
        this.singleByte = new byte[SINGLE_BYTE_LENGTH];
    }

    public InflaterOutputStream(final OutputStream outputStream, final Inflater inflater) {
        this(outputStream, inflater, DEFAULT_BUFFER_SIZE);
    }

    public InflaterOutputStream(final OutputStream outputStream) {
        this(outputStream, new Inflater());
    }

    /**
     * A second close returns at once. The finally block still closes the wrapped stream and sets
     * closed even if flushing or ending the inflater throws.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        }

        try {
            flush();
            inflater.end();
        } finally {
            IoUtils.closeQuietly(out);
            closed = true;
        }
    }

    public void flush() throws IOException {
        ensureOpen();
        if (!inflater.finished()) {
            try {
                // The loop stops when the data is finished, when the inflater needs more input, or
                // when a call produces nothing, for example while a dictionary is needed.
                while (!inflater.finished() && !inflater.needsInput()) {
                    final int len = inflater.inflate(buffer, 0, buffer.length);

                    if (len < 1) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
            } catch (final DataFormatException cause) {
                throw IoUtils.toIOException(cause);
            }
        }
        out.flush();
    }

    public void write(final int b) throws IOException {
        // The byte goes into the reused one-byte array, so single-byte writes follow the same path
        // as array writes without allocating.
        singleByte[0] = (byte) b;
        write(singleByte, 0, SINGLE_BYTE_LENGTH);
    }

    public void write(final byte[] bytes, final int off, final int len) throws IOException {
        ensureOpen();
        try {
            int offset = off;
            int length = len;
            while (true) {
                // New input is set only once the previous chunk is consumed. Example: len 1300 is
                // fed as 512, 512 and 276 bytes, and when the inflater next needs input with
                // length 0 the method returns.
                if (inflater.needsInput()) {
                    if (length < 1) {
                        return;
                    }
                    // Input chunks are capped at DEFAULT_BUFFER_SIZE whatever buffer size was
                    // passed to the constructor.
                    final int inf = Math.min(length, DEFAULT_BUFFER_SIZE);
                    inflater.setInput(bytes, offset, inf);
                    offset += inf;
                    length -= inf;
                }

                // drain everything the inflater can produce from the current input
                int inflated;
                do {
                    inflated = inflater.inflate(buffer, 0, buffer.length);
                    if (inflated > 0) {
                        out.write(buffer, 0, inflated);
                    }
                } while (inflated > 0);

                // Once the end of the compressed data is reached, the method returns and any
                // remaining bytes from this call are left unread.
                if (inflater.finished()) {
                    return;
                }

                // Without a dictionary, inflate keeps returning 0 while input is still pending, so
                // the loop would never end; throwing stops it.
                if (inflater.needsDictionary()) {
                    throw new IOException(messages[0]);
                }
            }
        } catch (final DataFormatException cause) {
            throw IoUtils.toIOException(cause);
        }
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(messages[1]);
        }
    }

    private static final String[] messages = {
      "",
      "",
    };
}
