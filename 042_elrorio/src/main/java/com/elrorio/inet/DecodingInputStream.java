package com.elrorio.inet;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream wrapper that decodes the data read from the underlying
 * stream with an {@link InflateDecoder}.
 */
public class DecodingInputStream extends FilterInputStream {
    protected final InflateDecoder decoder;

    protected byte[] buffer;

    private boolean closed = false;

    private boolean endOfStream = false;

    private boolean closeUnderlying = true;

    protected static final int DEFAULT_BUFFER_SIZE = 512;

    protected boolean ownsDecoder = false;

    private byte[] singleByte = new byte[1];

    private byte[] skipBuffer = new byte[DEFAULT_BUFFER_SIZE];

    public DecodingInputStream(InputStream in) throws IOException {
        this(in, false);
    }

    public DecodingInputStream(InputStream in, boolean noheader) throws IOException {
        this(in, new InflateDecoder(noheader));
        ownsDecoder = true;
    }

    /**
     * Create a new DecodingInputStream Object using the input decoder.
     *
     * @param in      the input stream to read the encoded data.
     * @param decoder the decoder to be applied on the data.
     */
    public DecodingInputStream(InputStream in, InflateDecoder decoder) throws IOException {
        this(in, decoder, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Create a new DecodingInputStream Object using the input decoder and
     * buffer size.
     *
     * @param in         the input stream to read the encoded data.
     * @param decoder    the decoder to be applied on the data.
     * @param bufferSize the size of the buffer used to read the encoded data.
     */
    public DecodingInputStream(InputStream in, InflateDecoder decoder, int bufferSize) throws IOException {
        this(in, decoder, bufferSize, true);
    }

    /**
     * Create a new DecodingInputStream Object using the input decoder and
     * buffer size.
     *
     * @param in              the input stream to read the encoded data.
     * @param decoder         the decoder to be applied on the data.
     * @param bufferSize      the size of the buffer used to read the encoded data.
     * @param closeUnderlying auto closes stream with this stream.
     */
    public DecodingInputStream(InputStream in, InflateDecoder decoder, int bufferSize, boolean closeUnderlying)
            throws IOException {
        super(in);

        if ((in == null) || (decoder == null)) {
            throw new NullPointerException();
        } else if (bufferSize <= 0) {
            throw new IllegalArgumentException(message(4));
        }

        this.decoder = decoder;
        buffer = new byte[bufferSize];
        this.closeUnderlying = closeUnderlying;
    }

    /**
     * Reads the next byte of decoded data.
     * <p>
     * This method blocks until input data is available, the end of the stream
     * is detected or an exception is thrown.
     *
     * @return the next byte of the decoded data, or -1 if the end of the
     * stream has been reached.
     */
    public int read() throws IOException {
        if (closed) {
            throw new IOException(message(6));
        }

        if (read(singleByte, 0, 1) == -1) {
            return -1;
        }

        return singleByte[0] & 0xFF;
    }

    /**
     * Reads the input array array of decoded data, <code>b</code>, of maximum
     * <code>len</code> bytes starting at an offset in the array defined by
     * <code>off</code>.
     * <p>
     * This method blocks until some bytes have been decoded, the end of the
     * stream data is detected or an exception is thrown.
     *
     * @param b   the array to store the bytes of decoded data
     * @param off the offset in the array
     * @param len the maximum number of bytes to store
     * @return the number bytes stored in the supplied array or -1 if the end
     * of the stream has been reached.
     */

    public int read(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException(message(6));
        } else if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (len < 0) || (len > (b.length - off))) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return 0;
        } else if (endOfStream) {
            return -1;
        }

        int noffset = off;
        int totalc = 0;

        decoder.setOutput(b, noffset, len);

        while (!endOfStream) {
            if (decoder.availIn == 0)
                fillBuffer();

            int err = decoder.inflate(0);

            totalc += decoder.nextOutIndex - noffset;
            noffset = decoder.nextOutIndex;

            switch (err) {
                case -3:
                    throw new IOException(decoder.message);

                case 1:
                case 2: // end of data
                    endOfStream = true;
                    if (err == 2)
                        return -1;
                    break;

                default:
                    break;
            }

            if (decoder.availOut == 0)
                break;
        }

        return totalc;
    }

    /**
     * Returns an estimate of the number of bytes available for reading
     * <p>
     * The number of bytes available can only be 1 or 0.
     *
     * @return '1' when bytes are available or '0' if no more data is available.
     */
    public int available() throws IOException {
        if (closed) {
            throw new IOException(message(6));
        }
        return (endOfStream) ? 0 : 1;
    }

    /**
     * Skips over decoded data
     */
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException(message(5));
        } else if (closed) {
            throw new IOException(message(0));
        }

        int remaining = (int) Math.min(n, Integer.MAX_VALUE);
        int nr;
        int totalc;

        for (totalc = 0; totalc < remaining; totalc += nr) {
            nr = remaining - totalc;

            if (nr > skipBuffer.length) {
                nr = skipBuffer.length;
            }

            nr = read(skipBuffer, 0, nr);

            if (nr == -1) {
                endOfStream = true;
                break;
            }
        }

        return totalc;
    }

    /**
     * Closes this stream and releaes any system resources associated with the
     * stream.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        } else if (ownsDecoder) {
            decoder.end();
        }

        if (closeUnderlying)
            in.close();

        closed = true;
    }

    // ---

    /**
     * Fills the buffer with data from the underlying input stream.
     */
    protected void fillBuffer() throws IOException {
        if (closed) {
            throw new IOException(message(6));
        }

        int n = in.read(buffer, 0, buffer.length);

        if ((n == -1) && ((decoder.state.wrap != 0) || decoder.finished())) {
            if (decoder.state.footer != -1) {
                throw new IOException(message(1));
            }

            throw new EOFException(message(2));
        } else if (n == -1) {
            // pad with a single zero byte so the decoder can finish
            buffer[0] = 0;
            n = 1;
        }

        decoder.setInput(buffer, 0, n, true);
    }

    // ---

    /**
     * Returns false
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * Does nothing.
     */
    public synchronized void mark(int readlimit) {
    }

    /**
     * Throws IOException.
     */
    public synchronized void reset() throws IOException {
        throw new IOException(message(3));
    }

    // ---

    public long getTotalIn() {
        return decoder.getTotalIn();
    }

    public long getTotalOut() {
        return decoder.getTotalOut();
    }

    public byte[] getOutput() {
        if (decoder.availIn <= 0) {
            return null;
        }

        byte[] result = new byte[decoder.availIn];
        System.arraycopy(((InflateDecoder) decoder).nextIn, decoder.nextInIndex, result, 0, decoder.availIn);
        return result;
    }

    public void finish() throws IOException {
        byte[] b = new byte[0];
        int err;

        decoder.setInput(b, 0, 0, false);
        decoder.setOutput(b, 0, 0);

        err = decoder.inflate(0);

        if (decoder.state.inHeader()) {
            byte[] onebyte = new byte[1];

            int c;

            do {
                c = in.read(onebyte);

                if (c > 0) {
                    decoder.setInput(onebyte);
                } else {
                    throw new IOException(message(7));
                }

                err = decoder.inflate(0);

                if (err != 0) {
                    throw new IOException(decoder.message);
                }
            } while (decoder.state.inHeader());
        }
    }

    /**
     * The object responsible for decoing the input data
     */
    public InflateDecoder getDecoder() {
        return decoder;
    }

    private static final String[] messages;

    static {
        String[] values = new String[8];
        int count = unpack("", '\r', 19, values, 0);
        unpack("", '\r', 13, values, count);
        messages = values;
    }

    /**
     * Splits the packed text into chunks, each preceded by its length, and
     * decodes them into the target array.
     */
    private static int unpack(String packed, int chunkLength, int key, String[] target, int count) {
        int length = packed.length();
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        int[] masks = {32, 73, 55, 127, 38, 14, 56};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static String message(int id) {
        return messages[id];
    }
}
