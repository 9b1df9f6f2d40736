/*
 * Moves text between streams in a record form. send splits its input into lines, writes each
 * line's bytes in the configured charset, puts the pair 255,1 between records and ends with 255,3;
 * receive turns those pairs back into line separators. Both directions buffer the raw streams with
 * bufferSize. The compressed flag adds deflate on the outgoing side of send and inflate on the
 * incoming side of receive. Progress goes to the TransferListener, and both methods report
 * completion through transferCompleted, passing a caught Throwable rather than rethrowing it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.a.Session;
import com.elrorio.inet.ftp.a.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class AsciiTransferMode implements Session {

    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private static final String defaultCharset = decodeString(decodeChars(""));
    private static final String lineSeparator;
    private final String charset;
    private final int bufferSize;
    private final boolean compressed;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    static {
        // Read once when the class loads and written by receive for each line-end control byte;
        // send reads the same property again on each call.
        lineSeparator = System.getProperty(strings[1]);
    }

    public AsciiTransferMode(String charset, int bufferSize, boolean compressed) {
        Assert.isValidString(charset);
        this.charset = charset;

        // A positive size is required because the BufferedInputStream and BufferedOutputStream
        // built in wrapInput and wrapOutput throw IllegalArgumentException for sizes of zero or
        // less.
        Assert.greater(bufferSize, 0L, strings[0]);
        this.bufferSize = bufferSize;

        this.compressed = compressed;
    }

    public AsciiTransferMode(boolean compressed) {
        this(defaultCharset, DEFAULT_BUFFER_SIZE, compressed);
    }

    public AsciiTransferMode() {
        this(defaultCharset, DEFAULT_BUFFER_SIZE, false);
    }

    public boolean isBinary() {
        return false;
    }

    public void send(InputStream is, OutputStream out, TransferListener l) {
        Throwable th = null;
        long transferred = 0;
        try {
            // No charset is passed, so the reader decodes with the platform default; only the
            // output side uses the configured charset, and compression applies only to the
            // outgoing stream.
            InputStreamReader reader = new InputStreamReader(wrapInput(is, false));
            out = wrapOutput(out, compressed);

            StringBuffer buf = new StringBuffer();
            boolean start = true;
            String lineSeparator = System.getProperty(strings[1]);
            // Each pass fills buf with one line from IOTools.readSequence, split on lineSeparator,
            // until it returns -1.
            while (IOTools.readSequence(reader, buf, lineSeparator, false) != -1) {
                // The 255,1 pair goes before every line but the first, so N lines produce N-1
                // separators and no trailing one.
                if (!start) {
                    // record separator between lines
                    out.write(255);
                    out.write(1);
                }
                out.write(buf.toString().getBytes(charset));
                // Progress counts the characters of the line plus two, not encoded bytes: a line
                // "abc" adds 5, even as the first line when no separator was written.
                transferred += buf.length() + 2;
                l.dataTransferred(this, buf.length() + 2, transferred);
                if (start) {
                    start = false;
                }
                // Clears buf so the next readSequence call starts empty.
                buf.setLength(0);
            }

            out.write(255); // end of stream
            out.write(3);
            transferred += 2;
            l.dataTransferred(this, 2L, transferred);
            // Finishes the deflater, if any, so its trailing compressed data is written, then
            // flushes; out is not closed here, only is in the finally block.
            finishStream(out);
        } catch (Throwable th1) {
            th = th1;
        } finally {
            IOTools.close(is);
            l.transferCompleted(this, transferred, th);
        }
    }

    /**
     * Reverses send: inflated bytes are copied as characters, a 255 followed by a line-end code
     * becomes lineSeparator, and a terminator code ends the loop.
     */
    public void receive(InputStream in, OutputStream out, TransferListener l) {
        Throwable th = null;
        long transferred = 0;
        try {
            in = wrapInput(in, compressed);
            Writer writer = new OutputStreamWriter(wrapOutput(out, false), charset);
            int read;
            int bytesRead = 0;
            while ((read = in.read()) != -1) {
                // bytesRead restarts at 1 for each byte and grows when an escape pair or a line
                // separator is handled in the same pass.
                bytesRead = 1;
                if (read == 255) {
                    // A 255 is never written itself; the byte after it decides what happens, and a
                    // stream that ends right after 255 stops the loop.
                    read = in.read();
                    bytesRead++;
                    if (read == -1) {
                        break;
                    }
                    if (TelnetControl.isLineEnd(read)) {
                        writer.write(lineSeparator);
                        bytesRead += lineSeparator.length();
                        if (TelnetControl.isTerminator(read)) {
                            break;
                        }
                        // A line end skips the per-byte report below, so its counted bytes are
                        // reported only when it is the last pass.
                        continue;
                    }
                }
                // Writer.write(int) takes the byte value, 0 to 255, as one character that the
                // writer encodes with charset; a 255 followed by a non-line-end byte writes only
                // that second byte.
                writer.write(read);
                transferred += bytesRead;
                l.dataTransferred(this, bytesRead, transferred);
            }
            // After the loop the count from the last pass is added and reported once more.
            transferred += bytesRead;
            l.dataTransferred(this, bytesRead, transferred);
            writer.flush();
        } catch (Throwable th1) {
            // On failure out is still closed and the listener told of the error; in is not closed
            // on either path.
            th = th1;
            IOTools.close(out);
            l.transferCompleted(this, transferred, th);
            return;
        }
        IOTools.close(out);
        l.transferCompleted(this, transferred, th);
    }

    private InputStream wrapInput(InputStream in, boolean compressed) {
        in = new BufferedInputStream(in, bufferSize);
        // The inflater reads from the buffered stream, so the buffering applies to the compressed
        // bytes.
        return compressed ? new InflaterInputStream(in) : in;
    }

    private OutputStream wrapOutput(OutputStream out, boolean compressed) {
        out = new BufferedOutputStream(out, bufferSize);
        return compressed ? new DeflaterOutputStream(out) : out;
    }

    /**
     * Only a DeflaterOutputStream needs finish(); a plain buffered stream needs just the flush.
     */
    private void finishStream(OutputStream out) throws IOException {
        if (out instanceof DeflaterOutputStream) {
            DeflaterOutputStream deflater = (DeflaterOutputStream) out;
            deflater.finish();
        }
        out.flush();
    }

    // ======== Static string decoding ========
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 23);
        }
        return chars;
    }

    /**
     * XORs each character in place with a five-value key cycled by index and interns the result,
     * so the static string fields hold pooled instances.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{32, 58, 80, 67, 23}[i % 5]);
        }
        return new String(chars).intern();
    }
}
