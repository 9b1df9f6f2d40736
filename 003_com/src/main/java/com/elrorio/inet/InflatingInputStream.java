package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <code>InflatingInputStream</code> is an input stream filter that
 * inflates the data read from the source stream, or deflates it when
 * built with the <code>int</code> constructor.
 */
class InflatingInputStream extends FilterInputStream {
    private InputStream source = null;
    private boolean endOfInput = false;
    protected CompressionStream inflater = new CompressionStream();

    protected int bufferSize = 512;
    protected int position = 0;
    protected byte[] buffer = new byte[bufferSize];
    protected byte[] singleByte = new byte[1];
    protected boolean headerMode;

    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    /**
     * Build an inflating input stream based on <code>InputStream</code>.
     *
     * @param source Source <code>InputStream</code> containing compressed data.
     */
    public InflatingInputStream(InputStream source) {
        super(source);
        this.source = source;
        inflater.inflateInit();

        headerMode = false;
        inflater.nextIn = this.buffer;
        inflater.nextInIndex = 0;
        inflater.availIn = 0;
    }

    /**
     * Build a deflating input stream based on <code>InputStream</code>.
     *
     * @param source Source <code>InputStream</code> containing the data to deflate.
     * @param flags Value passed to the deflater's initialization.
     */
    public InflatingInputStream(InputStream source, int flags) {
        super(source);
        this.source = source;
        inflater.deflateInit(flags);

        headerMode = true;
        inflater.nextIn = this.buffer;
        inflater.nextInIndex = 0;
        inflater.availIn = 0;
    }

    /**
     * Read a single byte of processed data.
     *
     * @return The next byte, or -1 at the end of the stream.
     * @throws IOException Error reading from source stream.
     */
    @Override
    public int read() throws IOException {
        if (read(singleByte, 0, 1) == -1)
            return -1;
        else
            return (singleByte[0] & 0xFF);
    }

    /**
     * Reads processed data from the source stream into the specified array.
     *
     * @param destination Destination array for the processed data.
     * @param offset Offset to begin reading into the array.
     * @param size Size the over which to read data.
     * @return Actual number of bytes read, or -1 at the end of the stream.
     * @throws IOException Error reading from the source stream.
     */
    @Override
    public int read(byte[] destination, int offset, int size) throws IOException {
        int flag = StreamFlags.flag;
        if (size == 0) {
            return 0;
        }

        inflater.nextOut = destination;
        inflater.nextOutIndex = offset;
        inflater.availOut = size;

        int err;

        do {
            if ((inflater.availIn == 0) && !endOfInput) {
                inflater.nextInIndex = 0;
                inflater.availIn = source.read(buffer, 0, bufferSize);
                if (inflater.availIn == -1) {
                    inflater.availIn = 0;
                    endOfInput = true;
                }
            }

            if (headerMode) {
                err = inflater.deflate(position);
                if (flag != 0)
                    err = inflater.inflate(position);
            } else
                err = inflater.inflate(position);

            if (endOfInput && (err == -5))
                return -1;

            if ((err != 0) && (err != 1))
                throw new CompressionException((headerMode ? messages[1] : messages[2]) + messages[0] + inflater.message);

            if (endOfInput && (inflater.availOut == size))
                return -1;
        } while (inflater.availOut == size && err == 0);

        return size - inflater.availOut;
    }

    /**
     * Skips up to the specified number of bytes, at most 512, by reading
     * and discarding them.
     *
     * @param n Number of bytes to skip.
     * @return Number of bytes actually read, or -1 at the end of the stream.
     * @throws IOException Error reading from the source stream.
     */
    @Override
    public long skip(long n) throws IOException {
        int size = 512;
        if (n < size) {
            size = (int) n;
        }

        return read(new byte[size]);
    }

    /**
     * Returns the value passed to the inflater or deflater on each read.
     *
     * @return Value passed on each read.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the value passed to the inflater or deflater on each read.
     *
     * @param p Value passed on each read.
     */
    public void setPosition(int p) {
        position = p;
    }

    /**
     * Returns the total number of bytes consumed from the source stream.
     *
     * @return Total number of consumed bytes.
     */
    public long getTotalIn() {
        return inflater.totalIn;
    }

    /**
     * Returns the total number of bytes produced from the source stream.
     *
     * @return Total number of produced bytes.
     */
    public long getTotalOut() {
        return inflater.totalOut;
    }

    /**
     * Closes the source stream.
     *
     * @throws IOException Error closing stream.
     */
    @Override
    public void close() throws IOException {
        source.close();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '1';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x4;
                case 1 -> 0x65;
                case 2 -> 0x2a;
                case 3 -> 0x25;
                default -> 0x31;
            };
        }
        return new String(keyChars).intern();
    }
}
