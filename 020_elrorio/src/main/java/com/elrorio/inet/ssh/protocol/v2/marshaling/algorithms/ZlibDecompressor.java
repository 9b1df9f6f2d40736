package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibDecompressor implements Compression {

    private final static int bufferSize = 16 * 2304;

    private final ZStream stream;
    private final byte[] outBuffer;

    private int outLength;
    private boolean finished;

    private static final String errorPrefix;

    public ZlibDecompressor() {
        this.stream = new ZStream();

        this.stream.inflateInit();

        this.outBuffer = new byte[bufferSize];
    }

    public int apply(byte[] src, int offset, int count, OutputStream out) throws OperationException {
        try {
            int outBytes = 0;

            setInput(src, offset, count);

            do {
              inflateChunk();
              if (!finished) {
                out.write(outBuffer, 0, outLength);
                outBytes += outLength;
              }
            } while(!finished);

            return outBytes;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void setInput(byte[] input, int pos, int len) {
        stream.nextIn = input;
        stream.nextInIndex = pos;
        stream.availIn = len;
        finished = false;
    }

    private void inflateChunk() throws Exception {
        stream.nextOut = outBuffer;
        stream.nextOutIndex = 0;
        stream.availOut = outBuffer.length;

        final int result = stream.inflate(1);
        // -5 (buffer error) means no further progress is possible
        if (result != 0 && result != -5) {
            throw new Exception(errorPrefix + result);
        }
        outLength = (outBuffer.length - stream.availOut);
        finished = (result == -5);
    }

    // decodes the masked error message prefix
    static {
        char[] oa = "".toCharArray();
        for (int k = 0, l = oa.length; l > k; k ++) {
            int mask;
            switch (k % 7) {
                case 0: mask = 77; break;
                case 1: mask = 31; break;
                case 2: mask = 119; break;
                case 3: mask = 35; break;
                case 4: mask = 23; break;
                case 5: mask = 79; break;
                default: mask = 35; break;
            }
            oa[k] = (char)(oa[k] ^ (11 ^ mask));
        }
        errorPrefix = new String(oa).intern();
    }
}
