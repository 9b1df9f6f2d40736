package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor implements Compression {

    private static final int compressionLevel = 6;
    private static final int bufferSize = 36 * 1024;

    private final ZStream stream = new ZStream();
    private final byte[] outBuffer;

    private int outLength;
    private boolean finished;

    public ZlibCompressor() {
        stream.deflateInit(compressionLevel);
        outBuffer = new byte[bufferSize];
    }

    @Override
    public int apply(byte[] buffer, int offset, int length, OutputStream output) throws OperationException {
        try {
            setInput(buffer, offset, length);
            int count = 0;
            do {
                deflateChunk();
                output.write(outBuffer, 0, outLength);
                count += outLength;
            } while (!finished);
            return count;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void setInput(byte[] buffer, int offset, int length) {
        stream.nextIn = buffer;
        stream.nextInIndex = offset;
        stream.availIn = length;
        finished = false;
    }

    private void deflateChunk() throws Exception {
        stream.nextOut = outBuffer;
        stream.nextOutIndex = 0;
        stream.availOut = outBuffer.length;
        // flush mode 1; any non-zero result is an error
        int err = stream.deflate(1);
        switch (err) {
        case 0:
            break;
        default:
            throw new Exception(errorPrefix + err);
        }
        outLength = outBuffer.length - stream.availOut;
        finished = (stream.availOut != 0);
    }

    private static final String errorPrefix = z(z(""));

    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
