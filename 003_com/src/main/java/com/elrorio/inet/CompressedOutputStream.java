package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class CompressedOutputStream extends OutputStream {
    protected byte[] buffer;

    protected int bufferSize;

    protected ZlibStream encoder;

    protected byte[] singleByte;

    protected boolean leveled;

    protected int offset;

    private OutputStream out;

    public CompressedOutputStream(OutputStream out) {
        encoder = new ZlibStream();
        bufferSize = 512;
        offset = 0;
        buffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.out = out;
        encoder.initDefaultInflater();
        leveled = false;
    }

    public CompressedOutputStream(OutputStream out, int level) {
        encoder = new ZlibStream();
        bufferSize = 512;
        offset = 0;
        buffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.out = out;
        encoder.initDefaultDeflater(level);
        leveled = true;
    }

    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        boolean verify = ZlibStream.enableDebug;
        if (length == 0)
            return;
        encoder.inputBuffer = buffer;
        encoder.inputOffset = offset;
        encoder.inputAvailable = length;
        do {
            encoder.outputBuffer = this.buffer;
            encoder.outputOffset = 0;
            encoder.outputAvailable = bufferSize;
            int rc;
            if (leveled) {
                rc = encoder.deflate(this.offset);
                if (verify)
                    rc = encoder.inflate(this.offset);
            } else {
                rc = encoder.inflate(this.offset);
            }
            if (rc != 0)
                throw new ZStreamException(((leveled) ? strings[0] : strings[2])
                        + strings[1] + encoder.message);

            out.write(this.buffer, 0, bufferSize - encoder.outputAvailable);
        } while (encoder.inputAvailable > 0 || encoder.outputAvailable == 0);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int newOffset) {
        offset = newOffset;
    }

    public void finish() throws IOException {
        boolean verify = ZlibStream.enableDebug;
        do {
            encoder.outputBuffer = buffer;
            encoder.outputOffset = 0;
            encoder.outputAvailable = bufferSize;
            int rc;
            if (leveled) {
                rc = encoder.deflate(4);
                if (verify)
                    rc = encoder.inflate(4);
            } else {
                rc = encoder.inflate(4);
            }
            if (rc != 1 && rc != 0)
                throw new ZStreamException((leveled ? strings[0] : strings[2]) + strings[1]
                        + encoder.message);

            if (bufferSize - encoder.outputAvailable > 0)
                out.write(buffer, 0, bufferSize - encoder.outputAvailable);
        } while (encoder.inputAvailable > 0 || encoder.outputAvailable == 0);
        try {
            flush();
        } catch (IOException ioexception) {
        }
    }

    public void release() {
        if (leveled) {
            encoder.endDeflater();
            if (ZlibStream.enableDebug)
                encoder.endInflater();
        } else {
            encoder.endInflater();
        }
        encoder.release();
        encoder = null;
    }

    public void close() throws IOException {
        try {
            finish();
        } catch (IOException ioexception) {
        } finally {
            release();
            out.close();
            out = null;
        }
    }

    public long getBytesRead() {
        return encoder.totalIn;
    }

    public long getBytesWritten() {
        return encoder.totalOut;
    }

    public void flush() throws IOException {
        out.flush();
    }

    // {{{ STATIC STRINGS
    private static final String[] strings =
            {
                    /* 0 */CompressedOutputStream.decode(CompressedOutputStream.decodeChars("")),
                    /* 1 */CompressedOutputStream.decode(CompressedOutputStream.decodeChars("")),
                    /* 2 */CompressedOutputStream.decode(CompressedOutputStream.decodeChars("")) };

    // }}}

    // {{{ STATIC METHOD: decodeChars(String) : char[]
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 53;
        return chars;
    }

    // }}}

    // {{{ STATIC METHOD: decode(char[]) : String
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^=
                    (new char[] { 103, 80, 57, 19, 53 })[i % 5];
        return new String(chars).intern();
    }
}
