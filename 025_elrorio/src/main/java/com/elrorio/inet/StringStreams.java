package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringStreams {

    public static String readString(int lengthBytes, InputStream in) throws IOException {
        int len = LengthFields.read(lengthBytes, in);
        if (len == 0) {
            return "";
        }
        byte[] buf = RawBytes.read(len, in);
        return new String(buf, StandardCharsets.UTF_8);
    }

    public static void writeString(String s, int lengthBytes, OutputStream out) throws IOException {
        byte[] encoded = s.getBytes(StandardCharsets.UTF_8);
        LengthFields.write(encoded.length, lengthBytes, out);
        if (encoded.length > 0) {
            RawBytes.write(encoded, out);
        }
    }

    private StringStreams() {
    }
}
