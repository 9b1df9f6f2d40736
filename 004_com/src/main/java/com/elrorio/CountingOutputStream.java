/*
 * Forwards every write, flush and close to a wrapped output stream while keeping a running total
 * of the bytes written. getCount reports that total, and toString prints it next to the wrapped
 * stream.
 */
package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream out;
    /**
     * Running byte total; it is a long so the count does not wrap once more than Integer.MAX_VALUE
     * bytes pass through.
     */
    private long count;

    private static final String[] messages = {
        xorString(xorChars("")),
        xorString(xorChars(""))
    };

    public CountingOutputStream(OutputStream stream) {
        Preconditions2.requireNonNull(stream);
        out = stream;
    }

    public void write(int i) throws IOException {
        // The count rises only after the delegate write returns, so a write that throws is not
        // counted.
        out.write(i);
        count++;
    }

    public void write(byte[] buffer, int start, int length) throws IOException {
        out.write(buffer, start, length);
        // The requested length is added, not a measured amount, because OutputStream.write reports
        // nothing back; writing 10 bytes from offset 4 adds 10.
        count += length;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }

    public long getCount() {
        return count;
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(messages[1]);
        s.append(out);
        s.append(messages[0]);
        s.append(count);
        s.append('}');
        return s.toString();
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '_';
        }
        return c;
    }

    private static String xorString(char[] c) {
        for (int i = 0, mlen = c.length; i < mlen; i++) {
            c[i] ^= i % 5 == 0 ? '\'' :
                    i % 5 == 1 ? 'I' :
                            i % 5 == 2 ? 'd' :
                                    i % 5 == 3 ? '\33' : '_';
        }
        return new String(c).intern();
    }
}
