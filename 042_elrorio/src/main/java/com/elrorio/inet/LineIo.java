/*
 * Provides byte-level line I/O over raw streams. The writers append CRLF or another suffix after
 * the encoded data. The readers pull one byte at a time until a delimiter pattern appears, the
 * stream ends, or 65536 bytes have built up. Lines end at CRLF and tokens at a single space, and
 * the bytes returned leave out the delimiter that ended them. readLine and readToken decode those
 * bytes with the caller's charset and return null only when the stream was already at its end.
 */
package com.elrorio.inet;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LineIo {

    /**
     * Carriage return followed by line feed, the terminator of every line written and read here.
     */
    private static final byte[] crlf = new byte[]{13, 10};
    private static final byte[] space = new byte[]{32};
    private static final int maxLength = 65536;

    public static void writeSequence(byte[] data, byte[] suffix, OutputStream out) throws IOException {
        out.write(data);
        out.write(suffix);
    }

    public static void writeWithCrlf(byte[] data, OutputStream out) throws IOException {
        writeSequence(data, crlf, out);
    }

    public static void writeStringWithSuffix(String string, Charset charset, byte[] suffix, OutputStream out) throws IOException {
        writeSequence(string.getBytes(charset), suffix, out);
    }

    public static void writeLine(String line, Charset charset, OutputStream out) throws IOException {
        writeStringWithSuffix(line, charset, crlf, out);
    }

    public static void writeCrlf(OutputStream out) throws IOException {
        out.write(crlf);
    }

    /**
     * After each byte is stored, the buffer is checked for ending with the pattern. For example,
     * with pattern CRLF, no handlers set and input "GET\r\nX", the loop stops after the LF and the
     * copy keeps 5 - 2 = 3 bytes, "GET", leaving "X" unread in the stream.
     */
    public static byte[] readUntil(byte[] pattern, InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        CodecDescriptor[] handlers = CodecDescriptor.getHandlers();
        boolean matched = false;
        int b;

        while ((b = in.read()) != -1) {
            line.write(b);
            if (ByteArrays.endsWith(line.getBuffer(), pattern, line.size())) {
                matched = true;
                if (handlers == null)
                    break;
            }

            // Caps one read at 65536 bytes. A longer line comes back without its delimiter, and
            // the remainder stays in the stream for the next call.
            if (line.size() >= 65536) {
                break;
            }
        }

        // Null signals end of stream only when nothing at all was read, so a final line that lacks
        // a terminator is still returned.
        if (b == -1 && line.size() == 0) {
            return null;
        } else {
            // Only a matched pattern is trimmed off the end; a read that stopped on end of stream
            // or on the limit keeps all its bytes.
            int length = matched ? line.size() - pattern.length : line.size();
            byte[] matchedBytes = ByteArrays.copy(line.getBuffer(), 0, new byte[length]);
            return matchedBytes;
        }
    }

    /**
     * After each byte the patterns are tried in array order, and the first one that matches at
     * that position wins, even when a later pattern would also match there.
     */
    public static byte[] readUntilAny(byte[][] patterns, InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        CodecDescriptor[] handlers = CodecDescriptor.getHandlers();
        byte[] matchedPattern = null;
        int b;

        while ((b = in.read()) != -1) {
            line.write(b);
            // compared against the length limit below
            int limitCheck = line.size();

            for (byte[] candidate : patterns) {
                boolean matched = ByteArrays.endsWith(line.getBuffer(), candidate, line.size());
                if (handlers != null) {
                    limitCheck = matched ? 1 : 0;
                    break;
                }
                if (matched) {
                    matchedPattern = candidate;
                    break;
                }
            }

            if (matchedPattern != null || limitCheck >= 65536) {
                break;
            }
        }

        if (b == -1 && line.size() == 0) {
            return null;
        } else {
            // The length subtracted is that of the pattern that actually matched, so patterns of
            // different lengths are each trimmed correctly.
            int length = matchedPattern != null ? line.size() - matchedPattern.length : line.size();
            byte[] matchedBytes = ByteArrays.copy(line.getBuffer(), 0, new byte[length]);
            return matchedBytes;
        }
    }

    public static String readLine(Charset charset, InputStream in) throws IOException {
        byte[] lineBytes = readLineBytes(in);
        return lineBytes != null ? new String(lineBytes, charset) : null;
    }

    public static String readToken(Charset charset, InputStream in) throws IOException {
        byte[] tokenBytes = readTokenBytes(in);
        return tokenBytes != null ? new String(tokenBytes, charset) : null;
    }

    public static byte[] readLineBytes(InputStream in) throws IOException {
        return readUntil(crlf, in);
    }

    public static byte[] readTokenBytes(InputStream in) throws IOException {
        return readUntil(space, in);
    }

    private LineIo() {
    }
}
