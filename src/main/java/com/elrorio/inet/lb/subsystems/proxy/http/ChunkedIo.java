package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ChunkedIo {

    private static final String charset;
    private static final int radix;
    private static final byte[] crlf;

    public static void copyChunked(InputStream in, OutputStream out) throws Exception {
        byte[] buf;
        while ((buf = readChunk(in)) != null) {
            writeChunk(buf, buf.length, out);
            if (HttpMessage.sharedCount != 0) {
                break;
            }
        }
        writeTerminator(out);
        writeLines(readLines(in), out);
    }

    public static byte[] readChunk(InputStream in) throws IOException {
        int size = readChunkSize(in);
        if (size == 0) return null;
        byte[] buf = readChunkData(in, size);
        skipTrailer(in);
        return buf;
    }

    private static byte[] readChunkData(InputStream in, int size) throws IOException {
        byte[] block = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(block.length);
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(block, 0, Math.min(block.length, remaining));
            if (n < 0) throw new EOFException();
            data.write(block, 0, n);
            remaining -= n;
        }
        return data.toByteArray();
    }

    public static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = CollectionTools.newLinkedList();
        byte[] buf;
        while ((buf = IOTools.readSequence(in, crlf, false)) != null && buf.length > 0) {
            lines.add(StringTools.decode(buf, charset));
            if (HttpMessage.sharedCount != 0) {
                break;
            }
        }
        return lines;
    }

    public static void writeChunk(byte[] buf, int n, OutputStream out) throws IOException {
        writeHexLine(n, out);
        out.write(buf, 0, n);
        out.write(crlf);
    }

    public static void writeTerminator(OutputStream out) throws IOException {
        writeHexLine(0, out);
    }

    public static void writeLines(List<String> lines, OutputStream out) throws IOException {
        for (String line : lines) {
            out.write(StringTools.encode(line, charset));
            out.write(crlf);
            if (HttpMessage.sharedCount != 0) {
                break;
            }
        }
        out.write(crlf);
    }

    private static int readChunkSize(InputStream in) throws IOException {
        byte[] size = IOTools.readSequence(in, crlf, false);
        int value = Integer.parseInt(StringTools.decode(size, charset), radix);
        if (value < 0) throw new IOException("Invalid chunk size: " + value);
        return value;
    }

    private static void writeHexLine(long n, OutputStream out) throws IOException {
        out.write(StringTools.encode(Long.toString(n, radix), charset));
        out.write(crlf);
    }

    private static void skipTrailer(InputStream in) throws IOException {
        int i = 0;
        while (i < crlf.length) {
            IOTools.read(in);
            i++;
            if (HttpMessage.sharedCount != 0) {
                break;
            }
        }
    }

    static {
        charset = decrypt(toChars(""));
        radix = 16;
        crlf = new byte[]{13, 10};
    }

    private static char[] toChars(String v) {
        char[] chars = v.toCharArray();
        if (chars.length < 2) chars[0] ^= 97;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++, n = n) {
            switch (i % 5) {
                case 0: chars[i] ^= 117; break;
                case 1: chars[i] ^= 16; break;
                case 2: chars[i] ^= 16; break;
                case 3: chars[i] ^= 38; break;
                default: chars[i] ^= 97; break;
            }
        }
        String result = new String(chars);
        return result.intern();
    }
}
