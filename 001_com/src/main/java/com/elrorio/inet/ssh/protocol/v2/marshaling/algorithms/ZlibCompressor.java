package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor implements Compression {
    private static final int LEVEL = 6;
    private static final int BUFFER_SIZE = 36864;
    private final ZStream stream = new ZStream();
    private final byte[] outBuffer;
    private int outLength;
    private boolean finished;
    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (43 ^ mask));
        }
        errorPrefix = new String(chars).intern();
    }

    public ZlibCompressor() {
        stream.deflateInit(6);
        outBuffer = new byte[BUFFER_SIZE];
    }

    @Override
    public int apply(byte[] data, int offset, int length, OutputStream output) throws Compression$OperationException {
        try {
            setInput(data, offset, length);
            int total = 0;
            // Deflates until a chunk leaves the output buffer partly empty
            while (true) {
                deflateChunk();
                output.write(outBuffer, 0, outLength);
                total += outLength;
                if (finished) {
                    return total;
                }
            }
        } catch (Exception e) {
            throw new Compression$OperationException(e);
        }
    }

    private void setInput(byte[] data, int offset, int length) {
        stream.nextIn = data;
        stream.nextInIndex = offset;
        stream.availIn = length;
        finished = false;
    }

    private void deflateChunk() throws Exception {
        stream.nextOut = outBuffer;
        stream.nextOutIndex = 0;
        stream.availOut = outBuffer.length;
        int result = stream.deflate(1);

        if (result != 0) {
            throw new Exception(errorPrefix + result);
        }

        outLength = (outBuffer.length - stream.availOut);
        finished = stream.availOut != 0;
    }
}
