package com.elrorio.inet.ssh.types;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshString {

    private static final int READ_CHUNK_SIZE = 32768;

    public static byte[] readValue(InputStream in) throws IOException {
        long declaredLength = SshUint32.readValue(in);
        // Above Integer.MAX_VALUE the length cannot size a Java array, so it is rejected.
        if (declaredLength < 0 || declaredLength > Integer.MAX_VALUE) {
            throw new IOException("invalid string length: " + declaredLength);
        }
        int length = (int)declaredLength;
        if (length <= READ_CHUNK_SIZE) {
            byte[] value = new byte[length];
            IOTools.read(value, 0, value.length, in);
            return value;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            IOTools.read(chunk, 0, count, in);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    public static String readValue(InputStream in, String charset) throws IOException {
        return StringTools.decode(readValue(in), charset);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        writeValue(value, 0, value.length, out);
    }

    /**
     * Writes length len, then len bytes from off; e.g. "abc" becomes length 3 followed by three
     * bytes.
     */
    public static void writeValue(byte[] value, int off, int len, OutputStream out) throws IOException {
        SshUint32.writeValue(len, out);
        out.write(value, off, len);
    }

    public static void writeValue(String value, String charset, OutputStream out) throws IOException {
        SshString.writeValue(StringTools.encode(value, charset), out);
    }

}
