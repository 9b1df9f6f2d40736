package com.elrorio.inet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A <code>DeflateOutputStream</code> wraps another
 * output stream and passes the written data through
 * a zlib stream before writing it out.
 */
public class DeflateOutputStream
        extends FilterOutputStream {

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    public DeflateOutputStream(OutputStream o)
            throws IOException {
        super(o);
        this.out = o;
        zStream = new Deflater2();
        zStream.init();
        syncFlush = false;
    }

    public DeflateOutputStream(OutputStream o, int level)
            throws IOException {
        this(o, level, false);
    }

    public DeflateOutputStream(OutputStream o, int level, boolean option)
            throws IOException {
        super(o);
        this.out = o;
        ZStream engine = new ZStream(level, option);
        compressor = new CompressOutputStream(o, engine);
        syncFlush = true;
    }

    /**
     * Writes a buffer to the underlying stream.
     *
     * @param b   the buffer to write
     * @param off an offset into the buffer.
     * @param len the length of data to write.
     */
    @Override
    public void write(byte b[], int off, int len)
            throws IOException {
        if (len == 0) return;
        if (syncFlush) {
            compressor.write(b, off, len);
            return;
        }
        zStream.setInput(b, off, len, true);
        int status = 0;
        while (zStream.availIn > 0) {
            zStream.setOutput(outBuffer, 0, outBuffer.length);
            status = zStream.process(flushMode);
            if (zStream.nextOutIndex > 0) {
                out.write(outBuffer, 0, zStream.nextOutIndex);
            }
            if (status != 0) break;
        }

        if (status != 0) throw new ZStreamException(messagePrefix + zStream.message);
    }

    /**
     * Returns the current flush mode in use.
     */
    public int getFlushMode() {
        return flushMode;
    }

    /**
     * Sets the flush mode used when processing written data.
     */
    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }

    /**
     * Finishes the stream and flushes the underlying output stream.
     */
    public void finish() throws IOException {
        if (syncFlush) {
            write(new byte[0], 0, 0);
        } else {
            compressor.finish();
        }
        flush();
    }

    /**
     * Ends this stream, and releases any underlying resources. This
     * is called by <code>close()</code> and need not be explicitly
     * called. Calling this method explicitly frees the underlying zstream object
     * but does not close the related output stream.
     */
    public synchronized void endStream() {
        if (closed) return;
        if (syncFlush) {
            try {
                compressor.finish();
            }
            catch (Exception ignore) {
            }
        } else {
            zStream.end();
        }
        closed = true;
    }

    @Override
    public void close() throws IOException {
        try {
            finish();
        }
        catch (IOException ignore) {
        }
        finally {
            endStream();
            out.close();
            out = null;
        }
    }

    public long getTotalIn() {
        return syncFlush ? compressor.getTotalIn() : zStream.totalIn;
    }

    public long getTotalOut() {
        return syncFlush ? compressor.getTotalOut() : zStream.totalOut;
    }

    /**
     * Flushes the underlying output stream.
     */
    public void flush() throws IOException {
        out.flush();
    }

    protected int bufferSize = 512;
    protected int flushMode = 0;
    protected byte[] outBuffer = new byte[bufferSize]; // Temporary buffer for compressed data
    protected boolean syncFlush;
    private boolean closed = false;
    protected OutputStream out;
    private CompressOutputStream compressor;
    private Deflater2 zStream;
    private byte[] singleByte = new byte[1];
    private static final String messagePrefix;

    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mode;
            switch (pos % 7) {
                case 0:
                    mode = 4;
                    break;
                case 1:
                    mode = 10;
                    break;
                case 2:
                    mode = 52;
                    break;
                case 3:
                    mode = 3;
                    break;
                case 4:
                    mode = 115;
                    break;
                case 5:
                    mode = 2;
                    break;
                default:
                    mode = 82;
            }
            chars[pos] = (char) (chars[pos] ^ (108 ^ mode));
            pos++;
        }
        while (pos < chars.length);
        messagePrefix = new String(chars).intern();
    }
}
