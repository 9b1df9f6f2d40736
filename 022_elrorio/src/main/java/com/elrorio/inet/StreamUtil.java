package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static byte[] readAll(InputStream in) throws IOException {
        return ValueStreams.readValue(in);
    }

    public static void writeAll(byte[] data, OutputStream out) throws IOException {
        ValueStreams.writeValue(data, out);
    }

    private StreamUtil() {
    }
}
