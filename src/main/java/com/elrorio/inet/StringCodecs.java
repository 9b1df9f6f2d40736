package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringCodecs {

    private static final int NONE = 0;

    public static String readString(Charset charset, InputStream is)
        throws IOException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (int b; (b = is.read()) != -1; ) {
            if (b == NONE) {
                break;
            } else {
                os.write(b);
            }
        }
        return new String(os.buffer(), 0, os.position(), charset);
    }

    public static String readAsciiString(InputStream is) throws IOException {
        return readString(StandardCharsets.US_ASCII, is);
    }

    public static String readUtf8String(InputStream is) throws IOException {
        return readString(StandardCharsets.UTF_8, is);
    }

    public static void writeString(String s, Charset charset, OutputStream os) throws IOException {
        os.write(s.getBytes(charset));
        os.write(NONE);
    }

    public static void writeAsciiString(String s, OutputStream os) throws IOException {
        writeString(s, StandardCharsets.US_ASCII, os);
    }

    public static void writeUtf8String(String s, OutputStream os) throws IOException {
        writeString(s, StandardCharsets.UTF_8, os);
    }

    private StringCodecs() {}
}
