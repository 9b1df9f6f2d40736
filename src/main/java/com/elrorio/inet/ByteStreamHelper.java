/*
 * Thin static wrappers that forward whole-array reads and writes to LengthPrefixedBytes, giving
 * callers the same length-prefixed format that IntCodec2 uses.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStreamHelper {

    public static byte[] readAll(InputStream in) throws IOException {
        return LengthPrefixedBytes.readBytes(in);
    }

    public static void writeAll(byte[] bytes, OutputStream out) throws IOException {
        LengthPrefixedBytes.writeBytes(bytes, out);
    }

    private ByteStreamHelper() {
    }

}
