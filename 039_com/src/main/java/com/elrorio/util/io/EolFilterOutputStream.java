/*
 * Replaces every occurrence of a given end-of-line byte sequence in the written bytes with a
 * replacement sequence before passing them to the target. Bytes are held in a ShiftByteBuffer
 * window as long as the eol sequence; when the window matches eol, the window is dropped and the
 * replacement is written, otherwise a byte is passed on once the window is full. Bytes still held
 * in the window reach the target only on close, so close must be called for the output to be
 * complete.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class EolFilterOutputStream extends OutputStream {

    private static final byte[] crlf = new byte[]{13, 10};
    private static final byte[] lf = new byte[]{10};
    private static final byte[] cr = new byte[]{13};

    /**
     * Data passes the outermost filter first: CR LF pairs become the replacement, then lone CRs
     * become LF, then LFs become the replacement, so all three line-end styles end up as the
     * replacement.
     */
    public static EolFilterOutputStream commonEolFilterStream(OutputStream stream, byte[] replacement) {
        return new EolFilterOutputStream(
                new EolFilterOutputStream(
                        new EolFilterOutputStream(stream, lf, replacement),
                        cr, lf),
                crlf, replacement);
    }

    /**
     * Assertion message used when an empty eol sequence is given.
     */
    private static final String message = decode("");
    private final ShiftByteBuffer window;
    private final OutputStream target;
    private final byte[] eol;
    private final byte[] replacement;

    public EolFilterOutputStream(OutputStream target, byte[] eol, byte[] replacement) {
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertGreater(eol.length, 0L, message);
        this.eol = eol;
        Parameters.assertNotNull(replacement);
        this.replacement = replacement;
        // The window size equals the eol length, so for CR LF at most two bytes are held back.
        window = new ShiftByteBuffer(this.eol.length);
    }

    @Override
    public void write(int value) throws IOException {
        try {
            window.put(value);
            // A match is checked after every byte, so with eol CR LF the input A CR LF writes A
            // and then the replacement, and the CR and LF themselves never reach the target.
            if (window.equalsTo(eol)) {
                window.clear();
                target.write(replacement);
            } else {
                // While the window is not full, nothing is written yet, because the held bytes may
                // still turn into the start of an eol sequence.
                if (window.full()) target.write(window.get());
            }
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    @Override
    public void flush() throws IOException {
        // Only the target is flushed; bytes still held in the window are not written here.
        target.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            // Writes whatever partial match is left in the window, unchanged; the finally block
            // closes the target even if one of these writes fails.
            while (!window.empty()) {
                try {
                    target.write(window.get() & 0xFF);
                } catch (IOException e) {
                    throw wrap(e);
                }
            }

        } finally {
            target.close();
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
                    key = 59;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 57;
                    break;
                default:
                    key = 57;
            }

            // Uses a fixed seed of 99 with this file's seven-value sequence.
            chars[index] = (char)(value ^ (99 ^ key));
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
