/*
 * Reads and writes length-prefixed fields: a Uint32 byte count followed by that many bytes. The
 * string variants encode or decode through StringTools in a named charset. Every write overload
 * funnels into the offset/length form and every read goes through readLength, so both sides agree
 * on the prefix.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Data {

    public static byte[] readValue(InputStream input) throws IOException {
        // The length is cast to int; a prefix above 2^31-1 turns negative and the allocation
        // throws NegativeArraySizeException.
        byte[] data = new byte[readLength(input)];
        IOTools.read(data, 0, data.length, input);

        return data;
    }

    public static String readValue(InputStream input, String encoding) throws IOException {
        return StringTools.decode(readValue(input), encoding);
    }

    public static void writeValue(byte[] output, OutputStream outputStream) throws IOException {
        writeValue(output, 0, output.length, outputStream);
    }

    public static void writeValue(byte[] output,
                                  int offset, int length,
                                  OutputStream outputStream) throws IOException {
        // Only length bytes starting at offset are counted and written, so writeValue(buf, 2, 3,
        // out) writes prefix 3 and then buf[2] to buf[4].
        writeLength(length, outputStream);
        outputStream.write(output, offset, length);
    }


    public static void writeValue(String output, String encoding, OutputStream outputStream) throws IOException {
        writeValue(StringTools.encode(output, encoding), outputStream);
    }


    private static int readLength(InputStream input) throws IOException {
        return (int) Uint32.readValue(input);
    }

    private static void writeLength(long length, OutputStream outputStream) throws IOException {
        Uint32.writeValue(length, outputStream);
    }

}
