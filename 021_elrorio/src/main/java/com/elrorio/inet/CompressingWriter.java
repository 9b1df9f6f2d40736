package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses blocks with a deflate stream and writes the compressed bytes.
 */
class CompressingWriter implements MacBlock {
    private final CompressionStream deflater;
    private byte[] buffer;

    private static final String strings = decodeString(toXorChars(""));

    public CompressingWriter(int bufferSize) {
        deflater = new CompressionStream();
        deflater.initDeflate(-1);
        buffer = new byte[bufferSize];
    }

    public void compress(byte[] bytes, int offset, int length,
                         OutputStream output)
            throws IOException {
        ensureCapacity(length);
        deflater.inputBuffer = bytes;
        deflater.inputIndex = offset;
        deflater.inputLength = length;
        deflater.outputBuffer = buffer;
        deflater.outputIndex = 0;
        deflater.outputRemaining = buffer.length;
        int error = deflater.deflate(1);
        if (error != 0)
            throw new IOException(strings + error);
        int count = buffer.length - deflater.outputRemaining;
        output.write(buffer, 0, count);
    }

    private void ensureCapacity(int size) {
        if (buffer.length < size * 2)
            buffer = new byte[size * 2];
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '7';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? 'O'
                    : (i % 5 == 1) ? 'K'
                    : (i % 5 == 2) ? '\''
                    : (i % 5 == 3) ? ','
                    : 55;
        }
        return new String(chars).intern();
    }
}
