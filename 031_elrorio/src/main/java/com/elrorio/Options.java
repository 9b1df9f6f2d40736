package com.elrorio;

import java.util.Arrays;

public class Options {

    private static final int paddingStart = 56;
    private static final byte[] padding = {-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final ByteConverter codec = new DefaultWordCodec();

    private final Sha1Digest listener;

    private final byte[] buffer;
    private final int[] words;
    private long byteCount;
    private int bufferLength;

    public Options(Sha1Digest listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        buffer = new byte[64];
        words = new int[80];
        clearState();
    }

    public void reset() {
        clearState();
    }

    public void updateByte(byte b) {
        buffer[bufferLength] = b;
        bufferLength += 1;
        byteCount += 1;
        if (bufferLength >= buffer.length) {
            processBlock();
        }
    }

    public void updateBytes(byte[] input, int off, int len) {
        int flag = LoopControl.breakFlag;
        while (len != 0) {
            int required = buffer.length - bufferLength;
            int copyLength;
            if (required > len) {
                copyLength = len;
            } else {
                copyLength = required;
            }
            System.arraycopy(input, off, buffer, bufferLength, copyLength);

            bufferLength += copyLength;
            byteCount += copyLength;

            off += copyLength;
            len -= copyLength;

            if (bufferLength >= buffer.length) {
                processBlock();
            }
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Appends the padding and the message length in bits; when the length no longer
     * fits into the current block, the padding spills over into one more block.
     */
    public void finish() {
        final long bitCount = byteCount << 3;
        int paddingLength = paddingStart - bufferLength;
        if (paddingLength > 0) {
            System.arraycopy(padding, 0, buffer, bufferLength, paddingLength);
            if (LoopControl.breakFlag == 0) {
                codec.writeLong(bitCount, buffer, paddingStart);
                processBlock();
                return;
            }
        }
        paddingLength = buffer.length - bufferLength;
        System.arraycopy(padding, 0, buffer, bufferLength, paddingLength);
        processBlock();
        System.arraycopy(padding, paddingLength, buffer, 0, padding.length - paddingLength);
        codec.writeLong(bitCount, buffer, paddingStart);
        processBlock();
    }

    @Override
    public String toString() {
        return strings[0] + listener + strings[1] + Arrays.toString(buffer) + strings[4] + Arrays.toString(words) + strings[2] + byteCount + strings[3] + bufferLength + '}';
    }

    private void clearState() {
        byteCount = 0L;
        bufferLength = 0;
    }

    private void processBlock() {
        int flag = LoopControl.breakFlag;
        for (int i = 0, offset = 0; i < 16; i++, offset += 4) {
            words[i] = codec.readInt(buffer, offset);
            if (flag != 0) {
                break;
            }
        }
        listener.processBlock(words);
        bufferLength = 0;
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String xorDecode(char[] buffer) {
        for (int i = 0, xor, ln = buffer.length; i < ln; i++) {
            switch (i % 5) {
            case 0:
                xor = ';';
                break;
            case 1:
                xor = 'Q';
                break;
            case 2:
                xor = '3';
                break;
            case 3:
                xor = 'n';
                break;
            default:
                xor = '[';
                break;
            }
            buffer[i] ^= xor;
        }
        return new String(buffer).intern();
    }

}
