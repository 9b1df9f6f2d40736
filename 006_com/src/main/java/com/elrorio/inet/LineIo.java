package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LineIo {

    private static final byte[] lineTerminator = {13, 10};
    private static final byte[] spaceDelimiter = {32};

    private static final int maxLength = 65536;

    private LineIo() {
    }

    public static void writeAll(byte[] data, byte[] terminator, OutputStream out) throws IOException {
        out.write(data);
        out.write(terminator);
    }

    public static void writeLine(byte[] data, OutputStream out) throws IOException {
        writeAll(data, lineTerminator, out);
    }

    public static void writeTerminated(String string, Charset charset, byte[] terminator, OutputStream out)
            throws IOException {
        writeAll(string.getBytes(charset), terminator, out);
    }

    public static void writeStringLine(String string, Charset charset, OutputStream out) throws IOException {
        writeTerminated(string, charset, lineTerminator, out);
    }

    public static void writeNewline(OutputStream out) throws IOException {
        out.write(lineTerminator);
    }

    public static byte[] readUntil(byte[] term, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        String[] strings = HeaderCodec.getStrings();
        boolean terminated = false;

        int read;
        while ((read = in.read()) != -1) {
            out.write(read);
            if (ArrayUtils.endsAt(out.buffer(), term, out.position())) {
                terminated = true;
                if (strings == null) {
                    break;
                }
            }

            if (out.position() >= maxLength) {
                break;
            }
        }

        if (read == -1 && out.position() == 0) {
            return null;
        }

        int finalPos = terminated ? (out.position() - term.length) : out.position();
        byte[] result = ArrayUtils.copy(out.buffer(), 0, new byte[finalPos]);
        return result;
    }

    public static byte[] readUntilAny(byte[][] terms, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        String[] strings = HeaderCodec.getStrings();
        byte[] term = null;

        int read;
        reading:
        while ((read = in.read()) != -1) {
            out.write(read);
            for (byte[] oterm : terms) {
                boolean matched = ArrayUtils.endsAt(out.buffer(), oterm, out.position());
                if (strings != null) {
                    continue reading;
                }
                if (matched) {
                    term = oterm;
                    break reading;
                }
            }

            if (out.position() >= maxLength) {
                break;
            }
        }

        if (read == -1 && out.position() == 0) {
            return null;
        }

        int finalPos = term != null ? (out.position() - term.length) : out.position();
        byte[] result = ArrayUtils.copy(out.buffer(), 0, new byte[finalPos]);

        return result;
    }

    public static String readLineString(Charset charset, InputStream in) throws IOException {
        byte[] line = readLine(in);
        return line != null ? new String(line, charset) : null;
    }

    public static String readTokenString(Charset charset, InputStream in) throws IOException {
        byte[] token = readToken(in);
        return token != null ? new String(token, charset) : null;
    }

    public static byte[] readLine(InputStream in) throws IOException {
        return readUntil(lineTerminator, in);
    }

    public static byte[] readToken(InputStream in) throws IOException {
        return readUntil(spaceDelimiter, in);
    }
}
