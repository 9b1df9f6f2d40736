/*
 * Rewrites a byte stream, replacing each occurrence of a delimiter sequence with a replacement
 * sequence. A matcher sized to the delimiter length holds the latest bytes. A byte goes on to the
 * wrapped stream only when the window is full without a match. Close drains whatever is still held
 * before closing the wrapped stream.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class DelimiterReplacingOutputStream extends OutputStream {

    public static DelimiterReplacingOutputStream replaceLineSeparators(OutputStream out, byte[] replacement) {
        // Three stages, outermost first: CRLF becomes the replacement, then a lone CR becomes LF,
        // then LF becomes the replacement. For a replacement R with no CR or LF, "a\r\nb\rc\n"
        // reaches out as a, R, b, R, c, R.
        DelimiterReplacingOutputStream output = new DelimiterReplacingOutputStream(out, LF, replacement);
        output = new DelimiterReplacingOutputStream(output, CR, LF);
        output = new DelimiterReplacingOutputStream(output, CRLF, replacement);
        return output;
    }

    public DelimiterReplacingOutputStream(OutputStream out, byte[] delimiter, byte[] replacement) {
        Preconditions.checkNotNull(out);
        this.out = out;
        // A null delimiter fails on .length, and checkGreater rejects an empty one.
        Preconditions.checkGreater(delimiter.length, 0, message);
        this.delimiter = delimiter;
        Preconditions.checkNotNull(replacement);
        this.replacement = replacement;
        this.matcher = new DelimiterMatcher(this.delimiter.length);
    }

    @Override
    public void write(int b) throws IOException {
        this.matcher.add(b);
        if (this.matcher.endsWith(this.delimiter)) {
            this.matcher.clear();
            this.out.write(this.replacement);
            return;
        }
        if (this.matcher.isFull()) {
            this.out.write(this.matcher.removeFirst());
        }
    }

    @Override
    public void flush() throws IOException {
        // Bytes still held in the matcher stay there; only close releases them.
        this.out.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            while (!this.matcher.isEmpty()) {
                this.out.write(this.matcher.removeFirst() & 0xFF);
            }
        } finally {
            this.out.close();
        }
    }

    private final OutputStream out;
    private final byte[] delimiter;
    private final byte[] replacement;
    private final DelimiterMatcher matcher;

    private static final String message = "";
    private static final byte[] CRLF = new byte[] { (byte) '\r', (byte) '\n' };
    private static final byte[] LF = new byte[] { (byte) '\n' };
    private static final byte[] CR = new byte[] { (byte) '\r' };

}
