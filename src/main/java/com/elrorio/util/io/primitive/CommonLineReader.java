package com.elrorio.util.io.primitive;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Class for read lines using common formats (CR, LF or CRLF).
 */
@ActionAnnotation
public class CommonLineReader implements AutoCloseable {

    private static final int CR = 13;
    private static final int LF = 10;

    private final InputStream in;
    private final int maxLineLength;
    private final ByteArrayOutputStream buffer;
    private int previousChar;

    private static final String[] TEXT;

    static {
        String[] text = new String[5];
        int count = unpack("", '\u0015', 27, text, 0);
        unpack("", '\u0014', 46, text, count);
        TEXT = text;
    }

    public static byte[] readLine(CommonLineReader r) throws IOException {
        byte[] line = r.readLine();
        if (line == null) {
            throw new EOFException();
        }
        return line;
    }

    public static String readLine(CommonLineReader r, Charset cs) throws IOException {
        String line = r.readLine(cs);
        if (line == null) {
            throw new EOFException();
        }
        return line;
    }

    public CommonLineReader(InputStream in, int maxLineLength) {
        Parameters.assertNotNull(in);
        this.in = in;
        
        Parameters.assertGreater(maxLineLength, 0L, TEXT[3]);
        this.maxLineLength = maxLineLength;

        buffer = new ByteArrayOutputStream();
    }
    
    public CommonLineReader(InputStream in) {
        this(in, Integer.MAX_VALUE);
    }

    public byte[] readLine() throws IOException {
        buffer.reset();

        int next;
        while ((next = in.read()) != -1) {
            if (next == CR) {
                previousChar = next;
                return makeLine();
            } else if (next == LF && previousChar == CR) {
                previousChar = next;
                continue;
            } else if (next == LF) {
                previousChar = next;
                return makeLine();
            } else {
                buffer.write(next);
            }
            if (buffer.position() >= maxLineLength) {
                return makeLine();
            }
        }
        if (!buffer.isEmpty()) {
            return makeLine();
        }
        return null;
    }

    /**
     * Reads bytes from the underlying input stream to the given array.
     * @param bytes byte array
     * @return number of read bytes, or
     *         -1 if end of stream has been reached
     * @throws IOException
     */
    public int readLine(byte[] bytes) throws IOException {
        int count = 0;
        int next;
        while ((next = in.read()) != -1) {
            if (next == CR) {
                previousChar = next;
                return count;
            } else if (next == LF && previousChar == CR) {
                previousChar = next;
            } else if (next == LF) {
                previousChar = next;
                return count;
            } else {
                bytes[count++] = (byte) next;
            }
            if (count >= bytes.length) {
                return count;
            }
        }
        return count == 0 ? -1 : count;
    }

    public String readLine(Charset cs) throws IOException {
        buffer.reset();
        
        int next;
        while ((next = in.read()) != -1) {
            if (next == CR) {
                previousChar = next;
                return makeLine(cs);
            } else if (next == LF && previousChar == CR) {
                previousChar = next;
                continue;
            } else if (next == LF) {
                previousChar = next;
                return makeLine(cs);
            } else {
                buffer.write(next);
            }
            if (buffer.position() >= maxLineLength) {
                return makeLine(cs);
            }
        }
        if (!buffer.isEmpty()) {
            return makeLine(cs);
        }
        return null;
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(in);
        buffer.reset();
    }

    public void consumeLF() throws IOException {
        if (previousChar == CR) {
            int next = in.read();
            if (next == LF) {
                previousChar = LF;
            }
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(TEXT[0]).append(in)
            .append(TEXT[4]).append(maxLineLength)
            .append(TEXT[1]).append(buffer)
            .append(TEXT[2]).append(previousChar)
            .append('}').toString();
    }

    private byte[] makeLine() {
        return ArrayFormatter.copy(buffer.buffer(), 0, buffer.position());
    }

    private String makeLine(Charset cs) {
        return new String(buffer.buffer(), 0, buffer.position(), cs);
    }

    /**
     * Splits the packed text into length-prefixed chunks and decodes each one.
     */
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
