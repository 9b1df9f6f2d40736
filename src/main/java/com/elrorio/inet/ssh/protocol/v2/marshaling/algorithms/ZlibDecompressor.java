package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibDecompressor implements Compression {

    private static final int BUFFER_SIZE = 0x9000;

    private final ZStream zStream;
    private final byte[] outBuffer;

    private int outLength;
    private boolean noProgress;

    public ZlibDecompressor() {
        zStream = new ZStream();
        zStream.inflateInit();
        outBuffer = new byte[BUFFER_SIZE];
    }

    @Override
    public int apply(byte[] data, int offset, int length, OutputStream out) throws OperationException {
        int decompressedLength = 0;

        try {
            setInput(data, offset, length);

            do {
                inflateOutput();

                if (!noProgress) {
                    out.write(outBuffer, 0, outLength);
                    decompressedLength += outLength;
                }
            } while (!noProgress);
        } catch (Exception ex) {
            throw new OperationException(ex);
        }

        return decompressedLength;
    }

    private void setInput(byte[] buf, int off, int len) {
        zStream.nextIn = buf;
        zStream.nextInIndex = off;
        zStream.availIn = len;
        noProgress = false;
    }

    private void inflateOutput() throws Exception {
        zStream.nextOut = outBuffer;
        zStream.nextOutIndex = 0;
        zStream.availOut = outBuffer.length;

        int status = zStream.inflate(1);
        try {
            if (status != 0 && status != -5) {
                throw new Exception(errorPrefix + status);
            }
        } catch (Exception __e) {
            throw toException(__e);
        }

        try {
            outLength = outBuffer.length - zStream.availOut;
            // -5 is the buffer error status: no further progress is possible
            noProgress = status == -5;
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
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (15 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
