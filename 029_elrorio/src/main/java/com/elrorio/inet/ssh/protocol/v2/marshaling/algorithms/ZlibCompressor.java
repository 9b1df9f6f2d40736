/*
 * Compresses byte blocks with a ZStream deflater at level 6 and writes the output to a given
 * stream. One ZStream and one output buffer are set up in the constructor and reused by every
 * apply call, so calls share the deflater's state and their order matters. Each apply points the
 * deflater at the input, then deflates into the buffer and writes the filled part, repeating this
 * until a round leaves buffer space free. It returns the total bytes written.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

public class ZlibCompressor
        implements Compression {

    private static final int COMPRESSION_LEVEL = 6;

    /**
     * 0x9000 is 36864 bytes, the most any single round can write.
     */
    private static final int BUFFER_SIZE = 0x9000;

    private final ZStream zstream = new ZStream();

    private final byte[] output;

    private int outputLength;

    private boolean finished;


    public ZlibCompressor() {
        zstream.deflateInit(COMPRESSION_LEVEL);
        output = new byte[BUFFER_SIZE];
    }

    @Override
    public int apply(byte[] input, int offset, int length, OutputStream out) throws Compression$OperationException {
        boolean disabled = Mac$OperationException.isDisabled();

        try {
            setInput(input, offset, length);

            int totalLength = 0;
            while (true) {
                deflateChunk();
                out.write(output, 0, outputLength);
                totalLength += outputLength;
                if (finished && disabled) {
                    return totalLength;
                }
            }
        } catch (Exception e) {
            throw new Compression$OperationException(e);
        }
    }

    /**
     * The deflater reads straight from the caller's array, starting at the offset; finished is
     * cleared so the loop in apply runs at least one round.
     */
    private void setInput(byte[] nextIn, int nextInIndex, int availIn) {
        zstream.nextIn = nextIn;
        zstream.nextInIndex = nextInIndex;
        zstream.availIn = availIn;

        finished = false;
    }

    private void deflateChunk()
            throws Exception {
        // The output pointers are reset on each round, so the buffer is overwritten and must be
        // written out before the next round.
        zstream.nextOut = output;
        boolean disabled = Mac$OperationException.isDisabled();
        zstream.nextOutIndex = 0;
        zstream.availOut = output.length;

        int result = zstream.deflate(1);
        if (disabled) {
            // A non-zero deflate result is treated as failure, with the code appended to the
            // decoded error prefix.
            if (result != 0) {
                throw new Exception(errorPrefix + result);
            }

            // Bytes produced equal the buffer size minus the space left, for example 36864 - 36000
            // = 864.
            outputLength = output.length - zstream.availOut;
        }

        int availOut = zstream.availOut;
        if (disabled) {
            availOut = availOut != 0 ? 1 : 0;
        }
        // Free space left in the buffer means deflate had nothing more to emit, so the loop can
        // stop. A completely full buffer means another round is needed.
        finished = (availOut & 1) != 0;
    }

    private static final String errorPrefix;
    static {
        // Decodes the encoded error text.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 100;
            }
            chars[index] ^= 73 ^ mask;
        }
        errorPrefix = new String(chars).intern();
    }
}
