/*
 * Reads from a source stream and replaces each occurrence of a given end-of-line byte sequence
 * with a replacement sequence. Bytes ready to be returned wait in the pending stream; when a read
 * byte equals the first eol byte, lookAhead reads up to eol.length minus one more bytes and queues
 * either the replacement or the bytes it read. Only the single-byte read is overridden, so bulk
 * reads go through InputStream's default loop over read().
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class EolFilterInputStream extends InputStream {

    private static final byte[] crlf = new byte[]{13, 10};
    private static final byte[] lf = new byte[]{10};
    private static final byte[] cr = new byte[]{13};

    /**
     * The source is filtered innermost first: CR LF pairs become LF, then lone CRs become LF, then
     * each LF becomes the replacement.
     */
    public static EolFilterInputStream commonEolFilterStream(InputStream stream, byte[] replacement) {
        return new EolFilterInputStream(
                new EolFilterInputStream(
                        new EolFilterInputStream(stream, crlf, lf),
                        cr, lf),
                lf, replacement);
    }

    /**
     * Assertion message used when an empty eol sequence is given.
     */
    private static final String message = decode("");
    private final ByteArrayInputStream pending;
    private final InputStream source;
    private final ByteArrayOutputStream buffer;
    private final byte[] eol;
    private final byte[] replacement;

    public EolFilterInputStream(InputStream source, byte[] eol, byte[] replacement) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(eol.length, 0L, message);
        this.eol = eol;
        Parameters.assertNotNull(replacement);
        this.replacement = replacement;
        pending = new ByteArrayInputStream(new byte[0]);
        buffer = new ByteArrayOutputStream(this.eol.length);
    }

    @Override
    public int read() throws IOException {
        try {
            // Queued bytes from an earlier look-ahead are always returned before anything new is
            // read from the source.
            int read = pending.read();
            if (read != -1) return read;

            read = source.read();
            if (read != -1 && read == eol[0]) {
                lookAhead(read);
                return pending.read();
            }
            return read;

        } catch (IOException e) {
            throw wrap(e);
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    /**
     * For eol CR LF: input CR LF queues the replacement; CR A queues CR and A unchanged; CR then
     * end of stream queues just CR. With a one-byte eol the loop does not run, last stays equal to
     * value, and the replacement is queued at once.
     */
    private void lookAhead(int value) throws IOException {
        try {
            buffer.reset();
            buffer.write(value);
            int last = value;
            // The loop stops on a full match, on the end of the source (last becomes -1) or,
            // through the return below, on the first byte that does not match.
            for (int i = 1; i < eol.length && (last = source.read()) != -1; i++) {
                buffer.write(last);
                if (last != eol[i]) {
                    pending.put(buffer.buffer(), 0, buffer.position());
                    return;
                }
            }
            // last is -1 only when the source ended before the whole sequence was seen, so the
            // partial bytes are passed through unchanged.
            if (last != -1) {
                pending.put(replacement, 0, replacement.length);
            } else {
                pending.put(buffer.buffer(), 0, buffer.position());
            }
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    // Reverses the XOR applied to string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; chars.length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 92;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 100;
            }

            // Uses a fixed seed of 124 with this file's seven-value sequence.
            chars[index] = (char)(value ^ (124 ^ key));
        }

        String decoded = (new String(chars)).intern();
        return decoded;
    }

    /**
     * Returns the exception unchanged.
     */
    private static IOException wrap(IOException e) {
        return e;
    }
}
