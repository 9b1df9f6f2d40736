package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A DeflatingOutputStream deflates (compresses) the data written to it and
 * sends it to the wrapped OutputStream instance.
 * <p>
 * To use this stream, write uncompressed data to it, and close it. The data is
 * deflated (compressed) accordingly.
 */
class DeflatingOutputStream extends java.io.OutputStream {

    protected DeflaterState state = new DeflaterState();
    protected int bufferSize = 512;
    protected int level = 0;
    protected byte[] outBuffer = new byte[bufferSize];
    protected byte[] singleByte = new byte[1];
    protected boolean levelSet; // true if a level is specified
    private OutputStream out;

    /**
     * Creates a new instance wrapping the specified outputStream using default
     * settings. Data written to the instance will be sent as compressed
     * output to the specified OutputStream.
     * 
     * @param outputStream
     *            the wrapped OutputStream instance.
     */
    public DeflatingOutputStream(OutputStream outputStream) {
        out = outputStream;
        state.init();
        levelSet = false;
    }

    /**
     * Creates a new instance wrapping the specified outputStream using the
     * specified compression level. Data written to the instance will be sent
     * as compressed output to the specified OutputStream.
     * 
     * @param outputStream
     *            the wrapped OutputStream instance.
     * @param level
     *            the compression level to use.
     */
    public DeflatingOutputStream(OutputStream outputStream, int level) {
        out = outputStream;
        state.initWithLevel(level);
        levelSet = true;
    }

    /**
     * Writes a single byte into the stream.
     * 
     * @param b
     *            a single int value (see {@link
     * java.io.OutputStream#write(int)}).
     * @throws IOException
     *             if an I/O error occurs.
     */
    public void write(int b) throws IOException {
        singleByte[0] = (byte)b;
        write(singleByte, 0, 1);
    }

    /**
     * Writes bytes into the stream.
     * 
     * @param b
     *            an array of bytes to write.
     * @param off
     *            the offset to start writing from.
     * @param len
     *            the number of bytes to write.
     * @throws IOException
     *             if an I/O error occurs.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        int flag = BufferFactory.count;
        if (len == 0) {
            return;
        }
        int err;
        state.nextIn = b;
        state.nextInIndex = off;
        state.availIn = len;
        do {
            state.nextOut = outBuffer;
            state.nextOutIndex = 0;
            state.availOut = bufferSize;
            if (levelSet) {
                err = state.deflateLevelled(level);
                if (flag != 0) {
                    err = state.deflate(level);
                }
            } else {
                err = state.deflate(level);
            }
            if (err != 0) {
                throw new CompressionException((levelSet ? strings[2] : strings[1])
                        + strings[0] + state.message);
            }
            out.write(outBuffer, 0, bufferSize - state.availOut);
        } while (state.availIn > 0 || state.availOut == 0);
    }

    /**
     * Gets the value passed to the deflater on each write.
     * 
     * @return the value passed to the deflater on each write.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the value passed to the deflater on each write.
     * 
     * @param v
     *            the value to use.
     */
    public void setLevel(int v) {
        this.level = v;
    }

    /**
     * Terminates deflating (compressing) of the input data. This method forces
     * any unflushed data to be sent to the wrapped OutputStream.
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public void finish() throws IOException {
        int err;
        int flag = BufferFactory.count;
        do {
            state.nextOut = outBuffer;
            state.nextOutIndex = 0;
            state.availOut = bufferSize;
            if (levelSet) {
                err = state.deflateLevelled(4);
                if (flag != 0) {
                    err = state.deflate(4);
                }
            } else {
                err = state.deflate(4);
            }
            if (err != 1
                    && err != 0) {
                throw new CompressionException((levelSet ? strings[2]
                        : strings[1])
                        + strings[0] + state.message);
            }
            if (bufferSize - state.availOut > 0) {
                out.write(outBuffer, 0, bufferSize - state.availOut);
            }
        } while (state.availIn > 0 || state.availOut == 0);
        try {
            flush();
        } catch (IOException e) {
        }
    }

    /**
     * Releases references to this instance's internal state.
     */
    public void release() {
        if (levelSet) {
            state.endLevelled();
            if (BufferFactory.count != 0) {
                state.end();
            }
        } else {
            state.end();
        }
        state.free();
        state = null;
    }

    /**
     * Closes this instance. This finishes deflating the data and closes the
     * wrapped OutputStream. No further data may be written to instances after
     * they are closed.
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public void close() throws IOException {
        try {
            finish();
        } catch (IOException ignored) {
        } finally {
            release();
            out.close();
            out = null;
        }
    }

    /**
     * Returns the total number of bytes of input read so far.
     * 
     * @return the total number of bytes of input read so far.
     */
    public long getTotalIn() {
        return state.totalIn;
    }

    /**
     * Returns the total number of bytes of output written so far.
     * 
     * @return the total number of bytes of output written so far.
     */
    public long getTotalOut() {
        return state.totalOut;
    }

    /**
     * Forces unsent data to be written to the wrapped OutputStream instance.
     * 
     * @throws IOException
     *             if an I/O error occurs.
     */
    public void flush() throws IOException {
        out.flush();
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ec;
            switch (i % 5) {

                case 0:
                    ec = 16;
                    break;

                case 1:
                    ec = 96;
                    break;

                case 2:
                    ec = 72;
                    break;

                case 3:
                    ec = 104;
                    break;

                default:
                    ec = 79;
                    break;

            }
            chars[i] = (char)(chars[i] ^ ec);
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }
        return chars;
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
