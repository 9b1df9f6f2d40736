package com.elrorio.inet;

import java.io.OutputStream;

public class InflaterFilter implements ByteSink {

    private static final  int BUFFER_SIZE = 36864;

    private final  Settings zstream = new Settings();
    private final  byte[] buffer;

    private int count;
    private boolean finished;

    public InflaterFilter() {
        zstream.init();
        buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public int writeInflated(byte[] in, int off, int length, OutputStream out) throws SinkException {
        try {
            setInput(in, off, length);
            int decompressedLength = 0;
            do {
                inflateChunk();
                if (!finished) {
                    out.write(buffer, 0, count);
                    decompressedLength += count;
                }
            } while (!finished);
            return decompressedLength;
        } catch (Exception e) {
            throw new SinkException(e);
        }
    }

    private void setInput(byte[] in, int off, int length) {
        zstream.input = in;
        zstream.inputOffset = off;
        zstream.inputLength = length;
        finished = false;
    }

    private void inflateChunk() throws Exception {
        zstream.output = buffer;
        zstream.outputOffset = 0;
        zstream.outputLength = buffer.length;
        int err = zstream.inflateWithFlush(1);
        if (err != 0 && err != -5) {
            throw new Exception(errorPrefix + err);
        }
        count = buffer.length - zstream.outputLength;
        finished = (err == -5);
    }

    private static final String errorPrefix;

    // decodes the error message prefix
    static {
        int[] mask = {63, 122, 103, 35, 103, 18, 46};
        char[] c = "".toCharArray();
        int i = 0;
        do {
            c[i] = (char) (c[i] ^ (44 ^ mask[i % 7]));
            i++;
        } while (i < c.length);
        errorPrefix = new String(c).intern();
    }

}
