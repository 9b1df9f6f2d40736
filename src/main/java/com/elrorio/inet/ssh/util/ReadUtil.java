/*
 * Static helpers that read from an InputStream and turn an early end of stream into an
 * EOFException, plus two line readers that treat end of stream as the end of the last line.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ReadUtil {

    public static int read(InputStream in) throws IOException {
        Assert.notNull(in);
        int result = in.read();
        if (result == -1) {
            throw new EOFException();
        }
        return result;
    }

    public static void read(byte[] b, int off, int len, InputStream in) throws IOException {
        Assert.notNull(in);
        int read;
        // One read may return fewer bytes than asked, so the loop keeps filling the remaining
        // slice until len bytes are in place.
        for (int totalRead = 0; totalRead < len; totalRead += read) {
            read = in.read(b, off + totalRead, len - totalRead);
            if (read < 0) {
                throw new EOFException();
            }
        }
    }

    public static void read(byte[] b, InputStream in) throws IOException {
        read(b, 0, b.length, in);
    }

    public static byte[] read(int dataLength, InputStream in) throws IOException {
        Assert.notNull(in);
        byte[] data = new byte[dataLength];
        read(data, in);
        return data;
    }

    public static String readLine(InputStream in, String lineSeparator) throws IOException {
        Assert.notNull(in);
        Assert.notNull(lineSeparator);
        StringBuffer buf = new StringBuffer();
        try {
            for (; ; ) {
                // Each byte becomes one character, so multi-byte encodings are not decoded.
                int ch = read(in) & 0xff;
                buf.append((char)ch);
                // The whole buffer is searched after every byte, so a multi-character separator
                // such as \r\n is found once its last character arrives.
                int sepPos = buf.toString().indexOf(lineSeparator);
                // A separator at position 0 means the line so far is empty, so it is dropped and
                // reading goes on; blank lines are skipped.
                if (sepPos == 0) {
                    buf.delete(sepPos, buf.length());
                }
                else if (sepPos > 0) {
                    buf.delete(sepPos, buf.length());
                    break;
                }
            }
        }
        catch (EOFException ignored) {
        }
        // Returns null if only separators, or nothing, came before end of stream; a last line
        // without a separator is returned as it is.
        return buf.length() > 0 ? buf.toString() : null;
    }

    public static String readLine(InputStream in) throws IOException {
        Assert.notNull(in);
        StringBuffer buf = new StringBuffer();
        try {
            for (; ; ) {
                char ch = (char)(read(in) & 0xff);
                // Carriage returns are dropped wherever they occur, so \r\n and \n both end a
                // line; a newline on an empty buffer is a blank line and is skipped.
                if (ch == '\r') {
                    continue;
                }
                else if (ch == '\n') {
                    if (buf.length() == 0) {
                        continue;
                    }
                    break;
                }
                buf.append(ch);
            }
        }
        catch (EOFException ignored) {
        }
        return buf.length() > 0 ? buf.toString() : null;
    }

    protected ReadUtil() {
    }
}
