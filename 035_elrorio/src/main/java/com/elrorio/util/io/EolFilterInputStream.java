package com.elrorio.util.io;

import static com.elrorio.util.Preconditions.checkGreater;
import static com.elrorio.util.Preconditions.requireNonNull;

import java.io.IOException;
import java.io.InputStream;

public class EolFilterInputStream extends InputStream {

    private static final byte[] CRLF = new byte[]{'\r', '\n'};
    private static final byte[] LF   = new byte[]{'\n'};
    private static final byte[] CR   = new byte[]{'\r'};

    private static final String MESSAGE;

    // decodes the encoded message string
    static {
        char[] chars = "".toCharArray();
        int[] keys = {56, 103, 23, 16, 85, 45, 9};
        int index = 0;
        do {
            chars[index] ^= 88 ^ keys[index % 7];
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    private final InputStream            input;
    private final byte[]                 pattern;
    private final byte[]                 replacement;
    private final ByteArrayInputStream   pendingInput;
    private final ByteArrayOutputStream matchBuffer;

    public static EolFilterInputStream create(InputStream input, byte[] eol) {
        return new EolFilterInputStream(new EolFilterInputStream(new EolFilterInputStream(input, CRLF, LF),
                                                                 CR, LF), LF, eol);
    }

    public EolFilterInputStream(InputStream input, byte[] pattern, byte[] replacement) {
        requireNonNull(input);
        this.input = input;
        checkGreater(pattern.length, 0L, MESSAGE);
        this.pattern = pattern;
        requireNonNull(replacement);
        this.replacement = replacement;
        this.pendingInput = new ByteArrayInputStream(new byte[0]);
        this.matchBuffer = new ByteArrayOutputStream(this.pattern.length);
    }

    @Override
    public int read() throws IOException {
        int next = pendingInput.read();
        if (next != -1) {
            return next;
        }
        next = input.read();
        if (next != -1 && next == this.pattern[0]) { // match...
            matchRemainder(next);
            return pendingInput.read();
        } else {
            return next;
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private void matchRemainder(int firstByte) throws IOException {
        matchBuffer.clear();
        matchBuffer.write(firstByte);
        int next = firstByte;
        for (int index = 1; index < pattern.length; ++index) {
            next = input.read(); // advance input stream...
            if (next == -1) {
                break;
            }
            matchBuffer.write(next);
            if (!(next == pattern[index])) { // no match
                pendingInput.setBuffer(matchBuffer.getBuffer(), 0, matchBuffer.getLength());
                return;
            } // else, continue filling buffer
        }
        if (next != -1) { // reached end of pattern and EOF not reached...
            pendingInput.setBuffer(replacement, 0, replacement.length);
        } else {
            pendingInput.setBuffer(matchBuffer.getBuffer(), 0, matchBuffer.getLength());
        }
    }
}
