package com.elrorio.inet;

import java.io.OutputStream;

public class InflaterWriter implements ByteSink {

    private final static int WINDOW_BITS = 6;
    private static final int BUFFER_SIZE = 36864;

    private final Settings zstream = new Settings();
    private final byte[] buffer;

    private int count;
    private boolean finished;

    public InflaterWriter() {
        zstream.initWindow(WINDOW_BITS);
        buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public int writeInflated(byte[] data, int off, int len, OutputStream output) throws SinkException {
        try {
            int compressedLength = 0;
            setInput(data, off, len);
            do {
                inflateChunk();
                output.write(buffer, 0, count);
                compressedLength += count;
            } while (!finished);
            return compressedLength;
        } catch (Exception e) {
            throw new SinkException(e);
        }
    }

    private void setInput(byte[] data, int off, int len) {
        zstream.input = data;
        zstream.inputOffset = off;
        zstream.inputLength = len;
        finished = false;
    }

    private void inflateChunk() throws Exception {
        zstream.output = buffer;
        zstream.outputOffset = 0;
        zstream.outputLength = buffer.length;

        int err = zstream.inflate(1);

        if (err != 0) {
            throw new Exception(errorPrefix + err);
        }

        count = buffer.length - zstream.outputLength;
        // a buffer that was not filled completely means all input is processed
        finished = (zstream.outputLength != 0);
    }

    private static final String errorPrefix;

    // decodes the error message prefix
    static {
        int[] mask = {52, 41, 65, 49, 99, 47, 126};
        char[] c = "".toCharArray();
        int i = 0;
        do {
            c[i] = (char) (c[i] ^ (83 ^ mask[i % 7]));
            i++;
        } while (i < c.length);
        errorPrefix = new String(c).intern();
    }
}
