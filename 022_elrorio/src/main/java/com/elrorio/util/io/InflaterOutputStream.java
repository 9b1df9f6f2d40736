/*
 * Decompresses data as it is written and forwards the inflated bytes to another OutputStream.
 * write feeds compressed input to the Inflater in chunks of at most 512 bytes. After each chunk it
 * drains all output it can through an internal buffer. flush drains whatever output is left, and
 * close flushes, releases the Inflater and closes the target stream. A closed flag makes close
 * repeatable and makes later writes or flushes fail.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * InflaterOutputStream
 * <p/>
 * Output stream that inflates the data written to it and passes the result to the underlying stream.
 */
public class InflaterOutputStream extends OutputStream {

    private final static int defaultBufferSize = 512;
    private final static int singleByteLength = 1;

    private final OutputStream out;
    private final Inflater     inflater;
    /**
     * Receives inflated output; its size comes from the constructor, not from the 512-byte input
     * chunk size.
     */
    private final byte[]       buffer;
    /**
     * Reused scratch array that lets write(int) go through the array-based write.
     */
    private final byte[]       singleByte;
    /**
     * Set in close's finally block, so it is set even if the final flush throws.
     */
    private boolean closed;

    public InflaterOutputStream(OutputStream out, Inflater inflater, int size) {
        Parameters.assertNotNull(out);
        this.out = out;

        Parameters.assertNotNull(inflater);
        this.inflater = inflater;

        buffer = new byte[size];
        singleByte = new byte[singleByteLength];
    }

    public InflaterOutputStream(OutputStream out, Inflater inflater) {
        this(out, inflater, defaultBufferSize);
    }

    public InflaterOutputStream(OutputStream out) {
        this(out, new Inflater());
    }

    /**
     * The Inflater is ended only after a successful flush. The target stream is closed and the
     * flag set regardless.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        }

        try {
            flush();
            inflater.end();
        } finally {
            StreamUtils.closeQuietly(out);
            closed = true;
        }
    }

    /**
     * Stops when the Inflater is finished, needs more input, or produces nothing. Decompression
     * errors are converted to IOException, and the target is always flushed at the end.
     */
    public void flush() throws IOException {
        ensureOpen();
        if (!inflater.finished()) {
            int length = 0;
            try {
                for (; ; ) {
                    if (inflater.finished() || inflater.needsInput()) {
                        break;
                    }

                    length = inflater.inflate(buffer, 0, buffer.length);
                    if (length < 1) {
                        break;
                    }
                    out.write(buffer, 0, length);
                }
            } catch (DataFormatException e) {
                throw StreamUtils.toIOException(e);
            }
        }
        out.flush();
    }

    public void write(int i) throws IOException {
        singleByte[0] = (byte) i;
        write(singleByte, 0, singleByteLength);
    }

    /**
     * If length is 1300, input is set in chunks of 512, 512 and 276. Each chunk is inflated until
     * a call yields no output before the next chunk is set. Once the Inflater reports the end of
     * the compressed stream, the method returns and leaves any unfed input unconsumed.
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        ensureOpen();

        try {
            for (; ; ) {

                if (inflater.needsInput()) {
                    if (length < 1) {
                        return;
                    }
                    // The chunk size is the fixed 512 default, whatever size was given for the
                    // output buffer.
                    int bufferLength = Math.min(length, defaultBufferSize);
                    inflater.setInput(buffer, offset, bufferLength);
                    offset += bufferLength;
                    length -= bufferLength;
                }

                // inflate as long as output is produced
                int satisfiedBytes;
                do {
                    satisfiedBytes = inflater.inflate(this.buffer, 0, this.buffer.length);
                    if (satisfiedBytes > 0) {
                        out.write(this.buffer, 0, satisfiedBytes);
                    }
                } while (satisfiedBytes > 0);

                if (inflater.finished()) {
                    return;
                }

                // Preset-dictionary streams cannot proceed because no dictionary is ever supplied,
                // so they fail with the first message.
                if (inflater.needsDictionary()) {
                    throw new IOException(messages[0]);
                }
            }
        } catch (DataFormatException e) {
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * Guards flush and write after close, using the second message.
     */
    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(messages[1]);
        }
    }


    /**
     * Two messages: the dictionary error used by write and the closed-stream error used by
     * ensureOpen.
     */
    private static final String[] messages;
    // decodes the messages stored in the string literal, each segment prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment is 24 chars long. Each later segment's length is read from the single
        // char right after the previous segment.
        int segmentLength = 24;
        int offset = -1;
        while (true) {
            // Offset starts at -1, so the first pass reads chars 0 to 23. The length char then
            // sits at 24, and the next segment begins at 25.
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 89;
                        break;
                    default:
                        key = 35;
                        break;
                }
                // Each char is XORed with a key picked by its index modulo 7, combined with 25.
                chars[index] = (char) (chars[index] ^ (25 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
