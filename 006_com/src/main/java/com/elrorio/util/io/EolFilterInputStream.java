package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

/**
 * Filters specific End Of Line (EOL) sequences in input data by
 * replacing any matching sequence with the configured replacement token.
 */
public class EolFilterInputStream extends InputStream {
    private static final byte[] CRLF = new byte[] { '\r', '\n' };
    private static final byte[] LF = new byte[] { '\n' };
    private static final byte[] CR = new byte[] { '\r' };

    private final InputStream in;
    private final byte[] sequence;
    private final byte[] replacement;
    private final ByteArrayInputStream buffer;
    private final ByteArrayOutputStream matched;

    private static final String SEQUENCE_MESSAGE;

    static {
        // decodes the assertion message
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (39 ^ mask));
            index++;
        } while (index < chars.length);
        SEQUENCE_MESSAGE = new String(chars).intern();
    }

    /**
     * Returns a <code>EolFilterInputStream</code> filtering common eol
     * sequences for unix and windows systems.
     *
     * @param src source stream
     * @param replacement token to replace matched sequences
     * @return input stream
     */
    public static EolFilterInputStream commonEolFilterStream(InputStream src, byte[] replacement) {
        EolFilterInputStream windows = new EolFilterInputStream(src, CRLF, LF);
        EolFilterInputStream cr = new EolFilterInputStream(windows, CR, LF);

        return new EolFilterInputStream(cr, LF, replacement);
    }

    /**
     * Creates a new <code>EolFilterInputStream</code> filtering a given EOL sequence.
     *
     * @param in source
     * @param sequence eol sequence to filter
     * @param replacement token to replace sequence
     */
    public EolFilterInputStream(InputStream in, byte[] sequence, byte[] replacement) {
        Parameters.assertNotNull(in);
        this.in = in;

        Parameters.assertGreater(sequence.length, 0L, SEQUENCE_MESSAGE);
        this.sequence = sequence;

        Parameters.assertNotNull(replacement);
        this.replacement = replacement;
        buffer = new ByteArrayInputStream(new byte[0]);
        matched = new ByteArrayOutputStream(this.sequence.length);
    }

    @Override
    public int read() throws IOException {
        int i = buffer.read();
        if (i != -1) {
            return i;
        }

        i = in.read();
        if (i == -1 || i != sequence[0]) {
            return i;
        }
        matchSequence(i);

        return buffer.read();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private void matchSequence(int curr) throws IOException {
        matched.reset();
        matched.write(curr);
        for (int i = 1, next; i < sequence.length; i++) {
            next = in.read();
            curr = next;
            if (next == -1) {
                break;
            } else {
                matched.write(next);
            }

            if (next != sequence[i]) {
                buffer.put(matched.buffer(), 0, matched.position());
                return;
            }
        }

        if (curr != -1) {
            buffer.put(replacement, 0, replacement.length);
        } else {
            buffer.put(matched.buffer(), 0, matched.position());
        }
    }
}
