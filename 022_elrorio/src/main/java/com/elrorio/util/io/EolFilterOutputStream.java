/*
 * Rewrites a byte stream on its way to another OutputStream, swapping every occurrence of a
 * delimiter byte sequence for a replacement sequence. Each written byte goes into a small window
 * buffer as long as the delimiter. A completed match is dropped and the replacement is sent
 * downstream; any other byte is passed on once the window is full. Bytes still in the window are
 * released only by close. wrap chains three instances so that CR LF, lone CR and lone LF line
 * endings all become one chosen sequence.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

/**
 * EolFilterOutputStream is an output stream that replaces matched byte
 * patterns with desired sequence.
 */
public class EolFilterOutputStream extends OutputStream {

    /**
     * Delimiters used by wrap: the CR LF pair, a lone LF and a lone CR.
     */
    private final static byte[] crlf = new byte[] {(byte) '\r', (byte) '\n'};

    private final static byte[] lf   = new byte[] {(byte) '\n'};

    private final static byte[] cr   = new byte[] {(byte) '\r'};

    /**
     * Data enters the outermost filter first, which turns CR LF into the replacement. The middle
     * filter turns any remaining CR into LF, and the innermost turns LF into the replacement. So
     * "a\rb" becomes "a\nb" in the middle and then "a" + replacement + "b" at the bottom.
     */
    public static EolFilterOutputStream wrap(OutputStream out, byte[] replacement) {
        return new EolFilterOutputStream(new EolFilterOutputStream(new EolFilterOutputStream(out, lf, replacement), cr, lf), crlf, replacement);
    }

    private final OutputStream out;

    private final byte[]       delimiter;
    private final byte[]       replacement;
    /**
     * Holds at most delimiter.length bytes, so a possible match is kept back until it is either
     * confirmed or ruled out.
     */
    private final ShiftByteBuffer buffer;

    /**
     * The delimiter must be non-empty, because a zero-length window could never match or fill. A
     * null delimiter fails on the length access before the check runs.
     */
    public EolFilterOutputStream(OutputStream out, byte[] delimiter, byte[] replacement) {
        Parameters.assertNotNull(out);
        this.out = out;

        Parameters.assertGreater(delimiter.length, 0L, assertMessage);
        this.delimiter = delimiter;

        Parameters.assertNotNull(replacement);
        this.replacement = replacement;

        buffer = new ShiftByteBuffer(this.delimiter.length);
    }

    /**
     * With delimiter CR LF, writing "a\r\nb" goes like this: 'a' sits in the half-full window, and
     * '\r' fills it so 'a' is sent on. '\n' completes the match, so the window is cleared and the
     * replacement is written. 'b' waits in the window.
     */
    public void write(int i) throws IOException {
        buffer.write(i);
        if (buffer.endsWith(delimiter)) {
            buffer.clear();
            out.write(replacement);
            return;
        }

        if (!buffer.isFull()) {
            return;
        }

        int value = buffer.read();
        out.write(value);
    }

    /**
     * Only flushes downstream; bytes held in the window stay there until close.
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Drains the window byte by byte before closing. The finally block closes the wrapped stream
     * even if a drained write throws.
     */
    public void close() throws IOException {
        try {
            while (!buffer.isEmpty()) {
                int value = buffer.read();
                out.write(value & 0xFF);
            }
        } finally {
            out.close();
        }
    }


    /**
     * Message for the delimiter-length check in the constructor, built once by the static block
     * below. The block XORs each char with a key chosen by its index modulo 7.
     */
    private final static String assertMessage;
    // decodes the message stored in the string literal
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (82 ^ key));
            index++;
        } while (index < chars.length);
        assertMessage = new String(chars).intern();
    }
}
