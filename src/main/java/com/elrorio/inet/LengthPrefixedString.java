package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LengthPrefixedString {

    public static String readString(InputStream stream) throws IOException {
        byte[] bytes = LengthPrefixedBytes.readBytes(stream);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeString(String value, OutputStream stream) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        LengthPrefixedBytes.writeBytes(bytes, stream);
    }

    private LengthPrefixedString() {
        // cannot instantiate
    }
}
