/*
 * Implements the SSH string type: a 4-byte length followed by that many raw bytes. It provides an
 * immutable wrapper that copies arrays on the way in and out, and static helpers that read from
 * and write to streams. readValue validates the declared length before reading and reads large
 * values in chunks.
 */
package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshString extends SshType {

    private static final int READ_CHUNK_SIZE = 32768;

    private final byte[] value;

    /**
     * Uses the platform default charset, as do readStringFrom, writeStringTo and toString.
     */
    public SshString(String value) {
        this(value.getBytes());
    }

    public SshString(byte[] value) {
        this.value = (byte[])value.clone();
    }

    /**
     * Reads an encoded string out of <code>buf</code>, starting at <code>offset</code>.
     */
    public SshString(byte[] buf, int offset) {
        // The range check keeps the copy inside buf. For example, with a 10-byte buf and offset 2,
        // at most 10 - 2 - 4 = 4 value bytes are allowed.
        long length = new SshUint32(buf, offset).getValue();
        SshArgumentChecker.assertInRange(length, 0, buf.length - offset - SshUint32.LENGTH);
        this.value = new byte[(int)length];
        System.arraycopy(buf, offset + SshUint32.LENGTH, this.value, 0, this.value.length);
    }

    public byte[] getValue() {
        return (byte[])value.clone();
    }

    public byte[] toByteArray() {
        byte[] result = new byte[length()];
        // Writes the length prefix first, then the value bytes starting at offset 4.
        SshUint32.store(value.length, result, 0);
        System.arraycopy(value, 0, result, SshUint32.LENGTH, value.length);
        return result;
    }

    public int length() {
        return SshUint32.LENGTH + value.length;
    }

    public String toString() {
        return new String(value);
    }

    public static byte[] readByteArrayFrom(InputStream in) throws IOException {
        return readValue(in);
    }

    public static String readStringFrom(InputStream in) throws IOException {
        return new String(readValue(in));
    }

    public static void writeByteArrayTo(byte[] value, OutputStream out) throws IOException {
        writeValue(value, out);
    }

    public static void writeStringTo(String value, OutputStream out) throws IOException {
        writeValue(value.getBytes(), out);
    }

    public static byte[] readValue(InputStream in) throws IOException {
        long declaredLength = SshUint32.readValue(in);
        // Rejects lengths that cannot be an int array size, before anything is allocated.
        if (declaredLength < 0 || declaredLength > Integer.MAX_VALUE) {
            throw new IOException("invalid string length: " + declaredLength);
        }
        int length = (int)declaredLength;
        // Values above 32768 bytes are read chunk by chunk into a growing buffer, so a large
        // declared length does not allocate its full size before the bytes arrive. For example,
        // 70000 bytes are read as 32768, 32768 and 4464.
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
     * Writes len as the prefix, so the slice from off to off+len is framed correctly whatever the
     * array's full size.
     */
    public static void writeValue(byte[] value, int off, int len, OutputStream out) throws IOException {
        SshUint32.writeValue(len, out);
        out.write(value, off, len);
    }

    public static void writeValue(String value, String charset, OutputStream out) throws IOException {
        SshString.writeValue(StringTools.encode(value, charset), out);
    }

}
