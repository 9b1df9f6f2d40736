package com.elrorio.inet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressOutputStream extends FilterOutputStream
{
    private boolean closed = false;
    protected final ZStream zStream;
    protected byte[] buffer;
    private boolean syncFlush = false;
    private final byte[] singleByte = new byte[1];
    protected boolean ownsZStream = false;
    private boolean closeUnderlying = true;
    protected static final int DEFAULT_BUFFER_SIZE = 512;
    private static final String messages[];

    public CompressOutputStream(OutputStream out) throws IOException {
        this(out, new ZStream(-1), DEFAULT_BUFFER_SIZE, true);
        ownsZStream = true;
    }

    public CompressOutputStream(OutputStream out, ZStream zStream) throws IOException {
        this(out, zStream, DEFAULT_BUFFER_SIZE, true);
    }

    public CompressOutputStream(OutputStream out,
                                ZStream zStream,
                                int size) throws IOException {
        this(out, zStream, size, true);
    }


    public CompressOutputStream(OutputStream out,
                                ZStream zStream,
                                int size,
                                boolean closeUnderlying) throws IOException {
        super(out);
        if ((out == null) || (zStream == null)) throw new NullPointerException();
        if (size <= 0) throw new IllegalArgumentException(messages[2]);
        this.zStream = zStream;
        this.buffer = new byte[size];
        this.closeUnderlying = closeUnderlying;
    }

    public void write(int b) throws IOException {
        singleByte[0] = (byte) (b & 0xFF);
        write(singleByte, 0, 1);
    }


    public void write(byte[] b, int off, int len) throws IOException {
        if (zStream.finished()) throw new IOException(messages[1]);
        if ((off < 0) | (len < 0) | (off + len > b.length))
            throw new IndexOutOfBoundsException();
        if (len == 0)
            return;
        int flushLevel = syncFlush ? 2 : 0;
        zStream.setInput(b, off, len, true);
        while (zStream.availIn > 0)
            if (deflate(flushLevel) == 1) break;              // end of stream reached
    }

    /**
     * Finishes the deflate on the underlying stream
     */
    public void finish() throws IOException {
        while (!zStream.finished()) {
            deflate(4);
        }
    }

    public void close() throws IOException {
        if (closed) return;
        finish();
        if (ownsZStream) zStream.end();
        if (closeUnderlying) out.close();
        closed = true;
    }

    protected int deflate(int flushLevel) throws IOException {
        zStream.setOutput(buffer, 0, buffer.length);
        int result;
        switch (result = zStream.deflate(flushLevel)) {
        case 0:
        case 1:
            break;
        case -5:
            // a buffer error is only acceptable when all input is consumed and no finish was requested
            if (zStream.availIn <= 0 && flushLevel != 4) break;
            throw new IOException(messages[0]);
        default:
            throw new IOException(messages[0]);
        }
        int len = zStream.nextOutIndex;
        if (len > 0) out.write(buffer, 0, len);
        return result;
    }

    public void flush() throws IOException {
        if (this.syncFlush && !zStream.finished()) {
            while (true) {
                int result = deflate(2);
                if (zStream.nextOutIndex < buffer.length) break;
                if (result == 1) break;
            }
        }
        out.flush();
    }

    public long getTotalIn() {
        return zStream.getTotalIn();
    }

    public long getTotalOut() {
        return zStream.getTotalOut();
    }

    public void setSyncFlush(boolean syncFlush) {
        this.syncFlush = syncFlush;
    }

    public boolean getSyncFlush() {
        return syncFlush;
    }

    public ZStream getZStream() {
        return zStream;
    }

    static {
        String[] s = new String[3];
        int idx = 0;
        String in = "";
        int inLen = in.length();
        int mode = 17;
        int flag = -1;
        do {
            flag++;
            char[] array = in.substring(flag, flag + mode).toCharArray();
            int ai = 0;
            do {
                int di;
                switch (ai % 7) {
                    case 0:
                        di = 55;
                        break;
                    case 1:
                        di = 108;
                        break;
                    case 2:
                        di = 51;
                        break;
                    case 3:
                        di = 100;
                        break;
                    case 4:
                        di = 122;
                        break;
                    case 5:
                        di = 85;
                        break;
                    default:
                        di = 2;
                }
                array[ai] = (char) (array[ai] ^ (43 ^ di));
                ai++;
            }
            while (ai < array.length);
            String t = new String(array).intern();
            s[idx++] = t;
            flag += mode;
            if (flag >= inLen) {
                break;
            }
            mode = in.charAt(flag);
        }
        while (true);
        messages = s;
    }
}
