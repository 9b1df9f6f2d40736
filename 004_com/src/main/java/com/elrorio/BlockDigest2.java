package com.elrorio;

import static com.elrorio.Preconditions2.checkNotNull;

import java.util.Arrays;

/**
 * For processing and aggregating a value which is computed from blocks of input data into an integer state which is
 * output to a {@link DigestSink}.
 */
public class BlockDigest2 {

    private static final int padLimit = 56;
    private static final byte[] padding;
    private static final WordCodec codec;
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    static {
        padding = new byte[] {
                (byte) 128, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0,  0, 0, 0, 0
        };
        codec = new LittleEndianCodec();
    }
    private final DigestSink sink;
    private final byte[] buffer;
    private final int[] words;
    private long byteCount;
    private int bufferPos;

    public BlockDigest2(DigestSink sink) {
        checkNotNull(sink);
        this.sink = sink;
        this.buffer = new byte[64];
        this.words = new int[16];
        clearState();
    }

    public void reset() {
        clearState();
    }

    public void update(byte b) {
        buffer[bufferPos++] = b;
        byteCount += 1;
        if (bufferPos >= buffer.length) {
            processBlock();
        }
    }

    public void update(byte[] b, int offset, int length) {
        int stopFlag = DigestSupport.flag;
        while (length != 0) {
            int bytesToUse = Math.min(buffer.length - bufferPos, length);
            System.arraycopy(b, offset, buffer, bufferPos, bytesToUse);
            bufferPos += bytesToUse;
            byteCount += bytesToUse;
            offset += bytesToUse;
            length -= bytesToUse;
            if (bufferPos >= buffer.length) {
                processBlock();
            }
            if (stopFlag != 0) {
                break;
            }
        }
    }

    public void finish() {
        // add the padding
        int bufferPosNearEnd = padLimit - bufferPos;
        if (bufferPosNearEnd > 0) {
            System.arraycopy(padding, 0, buffer, bufferPos, bufferPosNearEnd);
            if (DigestSupport.flag == 0) {
                final long writeMessageCT = (byteCount << 3);
                codec.writeLong(writeMessageCT, buffer, padLimit);

                // process the last block
                processBlock();
                return;
            }
        }

        // process the last block
        int amountRemainingInBuf = buffer.length - bufferPos;
        System.arraycopy(padding, 0, buffer, bufferPos, amountRemainingInBuf);
        processBlock();

        // copy the remaining padding data and bit count into buffer
        System.arraycopy(padding, amountRemainingInBuf, buffer, 0, padding.length - amountRemainingInBuf);
        final long finalWriteMessageCT = (byteCount << 3);
        codec.writeLong(finalWriteMessageCT, buffer, padLimit);

        processBlock();
    }

    @Override
    public String toString() {
        return strings[1] + sink + strings[2] + Arrays.toString(buffer) + strings[4] +
                Arrays.toString(words) + strings[3] + byteCount + strings[0] + bufferPos + '}';
    }

    private void clearState() {
        byteCount = 0;
        bufferPos = 0;
    }

    private void processBlock() {
        int stopFlag = DigestSupport.flag;
        // copy the words from the block into the working array
        int wordsWritten = 0;
        for (int i = 0; i < words.length; i++, wordsWritten += 4) {
            words[i] = codec.readInt(buffer, wordsWritten);
            if (stopFlag != 0) {
                break;
            }
        }

        sink.digestBlock(words);
        bufferPos = 0;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0? 15:
                    i % 5 == 1? 78:
                            i % 5 == 2? 73:
                                    i % 5 == 3? 121: 69);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String val) {
        char[] $ = val.toCharArray();
        if ($.length < 2) {
            int i = 0;
            $[i] = (char) (69 ^ $[i]);
        }
        return $;
    }

}
