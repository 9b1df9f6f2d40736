package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodingInputStream extends FilterInputStream
{
    private static final int[] key = {0x3D, 0x33, 0x24, 0x74, 0x0F};

    protected ZlibStream decoder = new ZlibStream();

    protected int bufferSize = 512;

    protected int mode = Z_NO_FLUSH;

    protected byte[] buffer = new byte[bufferSize];

    protected byte[] singleByte = new byte[1];

    // true when the stream deflates the source instead of inflating it
    protected boolean noWrap;

    private InputStream source = null;

    private boolean eof = false;

    private static final String[] strings = {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars(""))
    };

    public DecodingInputStream(InputStream source) {
        super(source);
        this.source = source;
        this.decoder.initDefaultInflater();
        this.noWrap = false;
        this.decoder.inputBuffer = buffer;
        this.decoder.inputOffset = 0;
        this.decoder.inputAvailable = 0;
    }

    public DecodingInputStream(InputStream source, int level) {
        super(source);
        this.source = source;
        this.decoder.initDefaultDeflater(level);
        this.noWrap = true;
        this.decoder.inputBuffer = buffer;
        this.decoder.inputOffset = 0;
        this.decoder.inputAvailable = 0;
    }

    @Override
    public int read() throws IOException {
        if (read(singleByte, 0, 1) == -1) {
            return -1;
        }
        return singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        boolean debug = ZlibStream.enableDebug;
        if (len == 0) {
            return 0;
        }
        decoder.outputBuffer = buf;
        decoder.outputOffset = off;
        decoder.outputAvailable = len;
        int result;
        do {
            if ((decoder.inputAvailable == 0) && (!eof)) {
                decoder.inputOffset = 0;
                decoder.inputAvailable = source.read(this.buffer, 0, bufferSize);
                if (decoder.inputAvailable == -1) {
                    decoder.inputAvailable = 0;
                    eof = true;
                }
            }
            if (noWrap) {
                result = decoder.deflate(mode);
                if (debug) {
                    result = decoder.inflate(mode);
                }
            } else {
                result = decoder.inflate(mode);
            }
            if (eof && (result == Z_BUF_ERROR)) {
                return -1;
            }
            if ((result != Z_OK) && (result != Z_STREAM_END)) {
                throw new ZStreamException((noWrap ? strings[1] : strings[2]) +
                        strings[0] + decoder.message);
            }
            if (eof && (decoder.outputAvailable == len)) {
                return -1;
            }
        } while ((decoder.outputAvailable == len) && (result == Z_OK));
        return len - decoder.outputAvailable;
    }

    @Override
    public long skip(long n) throws IOException {
        int size = 512;
        if (n < size) {
            size = (int) n;
        }
        return read(new byte[size]);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getTotalIn() {
        return decoder.totalIn;
    }

    public long getTotalOut() {
        return decoder.totalOut;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    static final int Z_OK = 0;

    static final int Z_STREAM_END = 1;

    static final int Z_NO_FLUSH = 0;

    static final int Z_BUF_ERROR = -5;

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x0F);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
