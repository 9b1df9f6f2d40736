package com.elrorio.inet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class DecompressingInputStream extends FilterInputStream {

    protected InflaterState state = new InflaterState();

    protected int bufferSize = 512;

    protected int offset = 0;

    protected byte[] buffer = new byte[bufferSize];

    protected byte[] singleByte = new byte[1];

    protected boolean nowrap;

    private InputStream input = null;

    private boolean endOfInput = false;

    public DecompressingInputStream(InputStream in) {
        super(in);
        input = in;
        state.initInflate();
        nowrap = false;
        state.inputBuffer = buffer;
        state.inputIndex = 0;
        state.inputAvailable = 0;
    }

    public DecompressingInputStream(InputStream in, int nowrap) {
        super(in);
        input = in;
        state.initNowrapInflate(nowrap);
        this.nowrap = true;
        state.inputBuffer = buffer;
        state.inputIndex = 0;
        state.inputAvailable = 0;
    }

    public int read() throws IOException {
        if (read(singleByte, 0, 1) == -1) {
            return -1;
        }
        return singleByte[0] & 0xFF;
    }

    public int read(byte[] b, int off, int len) throws IOException {

        boolean engineFallback = BufferFactory.debugEnabled;

        if (len == 0) {
            return 0;
        }

        int err;
        state.outputBuffer = b;
        state.outputIndex = off;
        state.outputAvailable = len;
        int newSize = len;
        do {
            if ((state.inputAvailable == 0) && !endOfInput) {
                state.inputIndex = 0;
                state.inputAvailable = input.read(buffer, 0, bufferSize);
                if (state.inputAvailable == -1) {
                    state.inputAvailable = 0;
                    endOfInput = true;
                }
            }
            if (nowrap) {
                err = state.inflateNowrap(offset);
                if (engineFallback) {
                    err = state.inflate(offset);
                }
            } else {
                err = state.inflate(offset);
            }

            if (endOfInput && (err == -5)) {
                return -1;
            }
            // only status 0 and 1 are accepted
            if (err != 0 && err != 1) {
                throw new CompressionException((nowrap ? decodedStrings[2] : decodedStrings[0]) + decodedStrings[1] + state.message);
            }

            if (endOfInput && (state.outputAvailable == newSize)) {
                return -1;
            }
        } while (state.outputAvailable == newSize && err == 0);
        int count = newSize - state.outputAvailable;
        return count;
    }

    public long skip(long n) throws IOException {
        int len = 512;
        if (n < len) {
            len = (int) n;
        }
        byte[] tmp = new byte[len];
        return (long) read(tmp);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getTotalIn() {
        return state.totalIn;
    }

    public long getTotalOut() {
        return state.totalOut;
    }

    public void close() throws IOException {
        input.close();
    }

    private static final String[] decodedStrings = {
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))
    };

    private static char[] scrambleChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
        }

        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 77;             break;
                case 1: xor = 127;              break;
                case 2: xor = 2;              break;
                case 3: xor = 41;              break;
                default: xor = 101;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }
}
