/*
 * Decompresses bytes written to it and passes the inflated output on to a wrapped stream. write
 * feeds compressed input to the Inflater in chunks and drains inflated output through the shared
 * buffer into the wrapped stream. flush drains any output the Inflater can still produce. close
 * flushes, ends the Inflater and closes the wrapped stream, all only once. The Inflater, buffer
 * and singleByte are mutable state shared by every call.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflaterOutputStream extends OutputStream {

    // constants ---------------------------------------------------------------

    private static final int BUFFER_SIZE = 512;
    private static final int ONE = 1;

    // fields ----------------------------------------------------------------

    private final OutputStream out;
    private final Inflater inflater;
    /**
     * Receives inflated output before it is copied to out. Its size comes from the constructor and
     * defaults to 512.
     */
    private final byte[] buffer;
    /**
     * Reused by write(int), so no array is allocated per byte.
     */
    private final byte[] singleByte;
    private boolean closed;

    // constructors ----------------------------------------------------------

    /**
     * Constructor.
     *
     * @param stream     OutputStream to write to
     * @param inflater   Inflater used to decompress data
     * @param bufferSize the size of the buffer receiving inflated data
     */
    public InflaterOutputStream(OutputStream stream, Inflater inflater, int bufferSize) {
        Preconditions.requireNonNull(stream);
        out = stream;
        Preconditions.requireNonNull(inflater);
        this.inflater = inflater;
        // A negative bufferSize throws NegativeArraySizeException here.
        buffer = new byte[bufferSize];
        singleByte = new byte[ONE];
    }

    /**
     * Constructor.
     *
     * @param stream   OutputStream to write to
     * @param inflater Inflater used to decompress data
     */
    public InflaterOutputStream(OutputStream stream, Inflater inflater) {
        this(stream, inflater, BUFFER_SIZE);
    }

    /**
     * Constructor.
     *
     * @param stream OutputStream to write to
     */
    public InflaterOutputStream(OutputStream stream) {
        // A default Inflater expects zlib-wrapped data, not raw deflate.
        this(stream, new Inflater());
    }

    // OutputStream ----------------------------------------------------------

    @Override
    public void close() throws IOException {
        // A repeated close returns at once, so the Inflater is ended only once.
        if (closed) {
            return;
        }
        try {
            flush();
            inflater.end();
        } finally {
            // Runs even when flush or end throws, so the wrapped stream is still closed and the
            // stream is marked closed. A failed close is never retried.
            StreamUtils.closeQuietly(out);
            closed = true;
        }
    }

    @Override
    public void flush() throws IOException {
        // When the tag is non-null, the drain loop below stops after writing one chunk.
        final String tag = ByteArrayOutputStream.getTag();
        ensureOpen();
        try {
            while (!inflater.finished()) {
                // All input given so far has been consumed, so more output cannot appear until
                // write supplies more input.
                if (inflater.needsInput()) {
                    break;
                }

                int read = inflater.inflate(buffer, 0, buffer.length);
                // A zero return means no output can be produced from the buffered input, so
                // looping again would make no progress.
                if (read < ONE) {
                    break;
                }
                out.write(buffer, 0, read);
                if (tag != null) {
                    break;
                }
            }
        } catch (DataFormatException e) {
            throw StreamUtils.toIOException(e);
        }
        // The wrapped stream is flushed even when nothing was inflated.
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits of b are kept, as the OutputStream contract requires.
        singleByte[0] = (byte) b;
        write(singleByte, 0, ONE);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        final String tag = ByteArrayOutputStream.getTag();
        ensureOpen();
        try {
            int wrote = 0;
            boolean needsInput = false;
            // Alternates between draining output while the Inflater holds input and feeding the
            // next chunk of b once it asks for more. The loop ends when b is used up while input
            // is needed, or when the compressed stream reaches its end.
            while (true) {
                if (!needsInput) {
                    if (inflater.needsInput()) {
                        needsInput = true;
                    } else {
                        wrote = inflater.inflate(buffer, 0, buffer.length);
                    }
                }

                if (!needsInput) {
                    if (wrote > 0) {
                        out.write(buffer, 0, wrote);
                        wrote = 0;
                    } else if (!inflater.finished() && inflater.needsDictionary()) {
                        // No output can come until a preset dictionary is supplied, which this
                        // class never does, so the write fails instead of looping.
                        throw new IOException(messages[0]);
                    } else if (inflater.finished()) {
                        break;
                    }
                } else {
                    // With b exhausted the method returns, and the Inflater keeps its state for
                    // the next write. For example, len 0 on a fresh Inflater returns on the first
                    // pass.
                    if (len < ONE) {
                        break;
                    }
                    // Input is fed in chunks of at most BUFFER_SIZE, whatever buffer size was
                    // given. For example, len 1200 is fed as 512, 512 and 176.
                    int n = Math.min(len, BUFFER_SIZE);
                    inflater.setInput(b, off, n);
                    len -= n;
                    off += n;
                    needsInput = false;
                }
            }
        } catch (DataFormatException e) {
            throw StreamUtils.toIOException(e);
        }
    }

    // methods ---------------------------------------------------------------

    private void ensureOpen() throws IOException {
        // Guards write and flush after close. The Inflater has been ended by then and must not be
        // used.
        if (closed) {
            throw new IOException(messages[1]);
        }
    }

    private static final int[] KEYS = {1, 40, 71, 105, 11, 108, 68};

    /**
     * The decoded messages array needs KEYS to be initialised first, which the declaration order
     * above ensures.
     */
    private static final String messages[] = decode("", '\u0018', 2);

    // literals are stored XOR-encoded; every segment after the first is preceded by its length
    private static String[] decode(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            // The first segment's length is passed in. Each later segment is preceded by one char
            // holding its length, and the loop reads that char and moves past it.
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (91 ^ KEYS[i % 7]));
            }
            result[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return result;
            }
            length = packed.charAt(start);
            start++;
        }
    }

}
