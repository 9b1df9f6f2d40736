package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PrefixedText {
    public static String readPrefixedText(int width, InputStream in) throws IOException {
        int length = NumericIo.readAsciiInt(width, in);
        if (length == 0) {
            return "";
        }
        byte[] bytes = RawIo.readFully(length, in);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writePrefixedText(String value, int width, OutputStream out) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        try {
            NumericIo.writeAsciiInt(bytes.length, width, out);
            if (bytes.length > 0) {
                RawIo.writeAll(bytes, out);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    private static IOException passThrough(IOException e) {
        return e;
    }

    private PrefixedText() {
    }
}
