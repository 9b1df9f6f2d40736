package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor implements Compression {

    private static final int COMPRESSION_LEVEL = 6;
    private static final int BUFFER_SIZE = 0x9000;

    private final ZStream zStream;
    private final byte[] outBuffer;

    private int outLength;
    private boolean finished;

    public ZlibCompressor() {
        zStream = new ZStream();
        zStream.deflateInit(COMPRESSION_LEVEL);
        outBuffer = new byte[BUFFER_SIZE];
    }

    @Override
    public int apply(byte[] data, int offset, int length, OutputStream out) throws OperationException {
        int totalLength = 0;

        try {
            setInput(data, offset, length);

            // repeat while the output buffer was filled completely
            do {
                drainOutput();

                out.write(outBuffer, 0, outLength);
                totalLength += outLength;

            } while (!finished);
        } catch (Exception ex) {
            throw new OperationException(ex);
        }

        return totalLength;
    }

    private void setInput(byte[] buf, int off, int len) {
        zStream.nextIn = buf;
        zStream.nextInIndex = off;
        zStream.availIn = len;
        finished = false;
    }

    private void drainOutput() throws Exception {
        zStream.nextOut = outBuffer;
        zStream.nextOutIndex = 0;
        zStream.availOut = outBuffer.length;

        int returnCode = zStream.deflate(1);
        try {
            if (returnCode != 0) {
                throw new Exception(errorPrefix + returnCode);
            }
        } catch (Exception __e) {
            throw toException(__e);
        }

        try {
            outLength = outBuffer.length - zStream.availOut;
            finished = zStream.availOut != 0;
        } catch (Exception __e) {
            throw toException(__e);
        }
    }

    private static Exception toException(Exception ex) {
        return ex;
    }
    private static final String errorPrefix;

    static {
        // decodes the stored message text
        char[] chars = ""
                .toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
