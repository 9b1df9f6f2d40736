package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor implements Compression {

    private final static int compressionLevel = 6;
    private final static int bufferSize = 16 * 2304;

    private final ZStream stream;
    private final byte[] outBuffer;

    private int outLength;
    private boolean finished;

    private static final String errorPrefix;

    public ZlibCompressor() {
        this.stream = new ZStream();

        this.stream.deflateInit(compressionLevel);

        this.outBuffer = new byte[bufferSize];
    }

    public int apply(byte[] src, int offset, int count, OutputStream out) throws OperationException {
        try {
            int outBytes = 0;

            setInput(src, offset, count);

            boolean compressed;
            do {
              deflateChunk();

              out.write(outBuffer, 0, outLength);
              outBytes += outLength;

              compressed = finished;
            } while(!compressed);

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

    private void deflateChunk() throws Exception {
        stream.nextOut = outBuffer;
        stream.nextOutIndex = 0;
        stream.availOut = outBuffer.length;

        final int result = stream.deflate(1);
        if (result != 0) {
            throw new Exception(errorPrefix + result);
        }
        outLength = (outBuffer.length - stream.availOut);
        // output space left over means all pending output was flushed
        finished = (stream.availOut != 0);
    }

    // decodes the masked error message prefix
    static {
        char[] oa = "".toCharArray();
        for (int k = 0, l = oa.length; l > k; k ++) {
            int mask;
            switch (k % 7) {
                case 0: mask = 64; break;
                case 1: mask = 88; break;
                case 2: mask = 94; break;
                case 3: mask = 121; break;
                case 4: mask = 48; break;
                case 5: mask = 16; break;
                default: mask = 96; break;
            }
            oa[k] = (char)(oa[k] ^ (10 ^ mask));
        }
        errorPrefix = new String(oa).intern();
    }
}
