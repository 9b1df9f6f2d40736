package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecompressingInputStream extends FilterInputStream {

    protected ZStream zstream;
    protected int bufferSize;
    protected int flushMode;
    protected byte[] buffer;
    protected byte[] singleByte;
    protected boolean explicitFlush;

    private InputStream input = null;
    private boolean endOfInput = false;

    public DecompressingInputStream(InputStream input) {

        super(input);
        zstream = new ZStream();
        bufferSize = 512;
        flushMode = 0;
        buffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.input = input;

        zstream.inflateInit();
        explicitFlush = false;

        zstream.nextIn = buffer;
        zstream.nextInIndex = 0;
        zstream.availIn = 0;
    }

    public DecompressingInputStream(InputStream input, int flushMode) {

        super(input);
        zstream = new ZStream();
        bufferSize = 512;
        this.flushMode = 0;
        buffer = new byte[bufferSize];
        singleByte = new byte[1];
        this.input = input;
        zstream.deflateInit(flushMode);
        explicitFlush = true;

        zstream.nextIn = buffer;
        zstream.nextInIndex = 0;
        zstream.availIn = 0;
    }

    @Override
    public int read() throws IOException {

        if (read(singleByte, 0, 1) == -1) {
            return -1;
        }
        return singleByte[0] & 0xff;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {

        boolean isWindows = ZStream.isWindows;
        if (len == 0) {
            return 0;
        }
        zstream.nextOut = b;
        zstream.nextOutIndex = off;
        zstream.availOut = len;
        int err;
        do {
            if (zstream.availIn == 0 && !endOfInput) {
                zstream.nextInIndex = 0;
                zstream.availIn = input.read(buffer, 0, bufferSize);
                if (zstream.availIn == -1) {
                    zstream.availIn = 0;
                    endOfInput = true;
                }
            }
            if (explicitFlush) {
                err = zstream.deflate(flushMode);
                if (isWindows) {
                    err = zstream.inflate(flushMode);
                }
            } else {
                err = zstream.inflate(flushMode);
            }
            if (endOfInput && (err == -5)) {
                return -1;
            }
            if (err != 0 && err != 1) {
                throw new ZlibException((explicitFlush ? DecompressingInputStream.strings[2]
                        : DecompressingInputStream.strings[0]) + DecompressingInputStream.strings[1] + zstream.message);
            }
            if (endOfInput && zstream.availOut == len) {
                return -1;
            }
        } while (zstream.availOut == len && err == 0);
        return len - zstream.availOut;
    }

    @Override
    public long skip(long n) throws IOException {

        int len = 512;
        if (n < len) {
            len = (int) n;
        }
        byte foo[] = new byte[len];
        return read(foo);
    }

    public int getFlushMode() {

        return flushMode;
    }

    public void setFlushMode(int flushMode) {

        this.flushMode = flushMode;
    }

    public long getTotalIn() {

        return zstream.totalIn;
    }

    public long getTotalOut() {

        return zstream.totalOut;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private static final String[] strings= {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0c);
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] buf = chars;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= (i) % 5 == 0 ? 0x1f :
                    (i) % 5 == 1 ? 0x08 :
                    (i) % 5 == 2 ? 0x66 :
                    (i) % 5 == 3 ? 0x60 :
                    0x0c;
        }
        return new String(buf).intern();
    }
}
