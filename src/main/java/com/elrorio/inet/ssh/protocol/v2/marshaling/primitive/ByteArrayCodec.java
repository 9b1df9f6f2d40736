package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    /**
     * Read a byte array having the given {@code length} from {@code stream}.
     *
     * @param stream the {@code InputStream}
     * @param length the length of byte array
     * @return the {@code byte[]} read
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readValue(int length, InputStream stream) throws IOException {
        byte[] bytes = new byte[length];
        StreamUtils.readFully(bytes, stream);
        return bytes;
    }

    /**
     * Write {@code bytes} to {@code stream} starting at {@code offset} for {@code length} bytes.
     *
     * @param bytes  the {@code byte[]} to write
     * @param offset the offset from which to start writing bytes
     * @param length the number of bytes to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeValue(byte[] bytes, int offset, int length, OutputStream stream) throws IOException {
        stream.write(bytes, offset, length);
    }

    /**
     * Write {@code bytes} to {@code stream}.
     *
     * @param bytes  the {@code byte[]} to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeValue(byte[] bytes, OutputStream stream) throws IOException {
        stream.write(bytes);
    }

    private ByteArrayCodec() {
        super();
    }
}
