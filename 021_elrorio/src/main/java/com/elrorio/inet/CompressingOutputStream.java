package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class CompressingOutputStream extends OutputStream {

    private static final String X_GZIP = xorDecodeToString(toXorChars(""));
    private static final String X_ZLIB = xorDecodeToString(toXorChars(""));
    private static final String SEPARATOR = xorDecodeToString(toXorChars(""));

    private OutputStream out;
    protected DeflateState deflateState;
    protected int bufferSize = 512;
    protected int flushMode = 0;
    protected byte[] outputBuffer = new byte[bufferSize];
    protected byte[] singleByte = new byte[1];
    protected boolean zlibMode;

    public CompressingOutputStream(OutputStream out) {
        deflateState = new DeflateState();

        this.out = out;

        deflateState.init();

        zlibMode = false;
    }

    public CompressingOutputStream(OutputStream out, int level) {
        deflateState = new DeflateState();

        this.out = out;

        deflateState.initLevel(level);

        zlibMode = true;
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return;
        }

        int err = 0;
        deflateState.nextIn = b;
        deflateState.nextInIndex = off;
        deflateState.availIn = len;
        do {
            deflateState.nextOut = outputBuffer;
            deflateState.nextOutIndex = 0;
            deflateState.availOut = bufferSize;

            if (zlibMode) {
                err = deflateState.deflateZlib(flushMode);
                if (DeflateState.LEGACY_MODE != 0)
                    err = deflateState.deflate(flushMode);
            } else {
                err = deflateState.deflate(flushMode);
            }
            if (err != 0) {
                throw new DeflateException((zlibMode ? X_ZLIB : X_GZIP)
                        + SEPARATOR + deflateState.msg);
            }

            out.write(outputBuffer, 0, bufferSize - deflateState.availOut);
        } while ((deflateState.availIn > 0) || (deflateState.availOut == 0));
    }

    public int getFlushMode() {
        return flushMode;
    }

    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }

    public void finish() throws IOException {
        int err;
        do {
            deflateState.nextOut = outputBuffer;
            deflateState.nextOutIndex = 0;
            deflateState.availOut = bufferSize;

            if (zlibMode) {
                err = deflateState.deflateZlib(4);
                if (DeflateState.LEGACY_MODE != 0)
                    err = deflateState.deflate(4);
            } else {
                err = deflateState.deflate(4);
            }

            if (err != 1 && err != 0) {
                throw new DeflateException((zlibMode ? X_ZLIB : X_GZIP)
                        + SEPARATOR + deflateState.msg);
            }

            if (bufferSize - deflateState.availOut > 0) {
                out.write(outputBuffer, 0, bufferSize - deflateState.availOut);
            }
        } while (deflateState.availIn > 0 || deflateState.availOut == 0);
        try {
            flush();
        } catch (IOException ignored) {
        }
    }

    public void end() {
        if (zlibMode) {
            deflateState.endZlib();
            if (DeflateState.LEGACY_MODE != 0)
                deflateState.endDeflate();
        } else {
            deflateState.endDeflate();
        }
        deflateState.release();
        deflateState = null;
    }

    @Override
    public void close() throws IOException {
        try {
            finish();
        } catch (IOException e) {
        } finally {
            end();
            out.close();
            out = null;
        }
    }

    public long getTotalIn() {
        return deflateState.totalIn;
    }

    public long getTotalOut() {
        return deflateState.totalOut;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    private static char[] toXorChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x60;
        }
        return ac;
    }

    private static String xorDecodeToString(char[] ac) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            int l;
            switch (i % 5) {
                case 0:
                    l = 1;
                    break;

                case 1:
                    l = 80;
                    break;

                case 2:
                    l = 2;
                    break;

                case 3:
                    l = 91;
                    break;

                default:
                    l = 96;
                    break;
            }
            ac[i] = (char) (c ^ l);
        }
        return (new String(ac)).intern();
    }

}
