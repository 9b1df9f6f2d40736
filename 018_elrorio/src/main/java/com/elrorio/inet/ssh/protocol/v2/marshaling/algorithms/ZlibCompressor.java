package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

/**
 * {@link Compression} implementation based on ZLIB Algorithm.
 *
 */
public class ZlibCompressor implements Compression {

    private static final int compressionLevel = 6;
    private static final int bufferSize = 1024 * 36;

    private final ZStream zStream;
    private final byte[] outBuffer;
    private int outLength;
    private boolean finished;

    public ZlibCompressor() {
        zStream = new ZStream();
        zStream.deflateInit(compressionLevel);
        this.outBuffer = new byte[bufferSize];
    }

    @Override
    public int apply(byte[] in, int off, int len, OutputStream out) throws Compression.OperationException {
        try {
            setInput(in, off, len); // set the input
            int totalOutLength = 0;
            do {
                deflateChunk(); // deflate the input continuously
                out.write(outBuffer, 0, outLength);
                totalOutLength += outLength;
            } while (!finished);
            return totalOutLength;
        } catch (Exception e) {
            throw new Compression.OperationException(e);
        }
    }

    private void setInput(byte[] buffer, int offset, int length) {
        zStream.nextIn = buffer;
        zStream.nextInIndex = offset;
        zStream.availIn = length;
        finished = false;
    }

    private void deflateChunk() throws Exception {
        zStream.nextOut = outBuffer;
        zStream.nextOutIndex = 0;
        zStream.availOut = outBuffer.length;

        int status = zStream.deflate(1); // partial flush
        if (status != 0)
            throw new Exception(errorPrefix + status);

        outLength = outBuffer.length - zStream.availOut;
        finished = (zStream.availOut != 0);
    }

    // Decodes the packed string constants.
    static private char[] toScrambleChars(String value) {
        char[] word = value.toCharArray();
        if (word.length >= 2) {
            return word;
        }
        word[0] ^= 113;
        return word;
    }

    static private String decodeString(int size, char[] word) {
        char[] jbt = word;
        int sp = 0;
        while (jbt.length > sp) {
            char mr = jbt[sp];
            int dcc = 0;
            switch (sp % 7) {
                case 0:
                    dcc = 18;
                    break;
                case 1:
                    dcc = 122;
                    break;
                case 2:
                    dcc = 19;
                    break;
                case 3:
                    dcc = 90;
                    break;
                case 4:
                    dcc = 14;
                    break;
                case 5:
                    dcc = 65;
                    break;
                default:
                    dcc = 113;
                    break;
            }
            jbt[sp] = (char) (mr ^ (size ^ dcc));
            sp++;
        }
        return new String(jbt).intern();
    }

    private static final String errorPrefix = decodeString(15, toScrambleChars(""));
}
