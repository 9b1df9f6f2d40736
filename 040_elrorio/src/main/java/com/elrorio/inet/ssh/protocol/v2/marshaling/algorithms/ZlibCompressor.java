package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor implements Compression {

    private static final int compressionLevel = 6;
    private static final int bufferSize = 36864;

    private final ZStream zStream;
    private final byte[] outputBuffer;

    private int outputLength;
    private boolean finished;

    private static final String errorPrefix;

    static {
        // decodes the error message prefix
        char[] chars = "".toCharArray();
        int key = 73;
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        errorPrefix = new String(chars).intern();
    }

    public ZlibCompressor() {
        zStream = new ZStream();
        zStream.deflateInit(compressionLevel);
        outputBuffer = new byte[bufferSize];
    }

    @Override
    public int apply(byte[] buffer, int offset, int length, OutputStream out) throws OperationException {
        try {
            setInput(buffer, offset, length);

            int written = 0;
            do {
                deflateChunk();

                out.write(outputBuffer, 0, outputLength);
                written += outputLength;
            } while (!finished);

            return written;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void setInput(byte[] buffer, int offset, int length) {
        zStream.nextIn = buffer;
        zStream.nextInIndex = offset;
        zStream.availIn = length;

        finished = false;
    }

    private void deflateChunk() throws Exception {
        zStream.nextOut = outputBuffer;
        zStream.nextOutIndex = 0;
        zStream.availOut = outputBuffer.length;

        int result = zStream.deflate(1);
        if (result != 0) {
            throw new Exception(errorPrefix + result);
        }

        int outputSize = outputBuffer.length - zStream.availOut;
        outputLength = outputSize;

        finished = zStream.availOut != 0;
    }
}
