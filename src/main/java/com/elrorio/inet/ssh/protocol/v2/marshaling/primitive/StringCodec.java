package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    static {
        if (getParameters() != null) {
            setParameters(new Parameters[4]);
        }
    }

    private static Parameters[] parameters;

    /**
     * Read a {@code byte[]} from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the {@code byte[]} read
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readValue(InputStream stream) throws IOException {
        return IntByteArrayCodec.readBigEndianValue(stream);
    }

    /**
     * Write {@code bytes}, starting at {@code offset} for {@code length} bytes.
     *
     * @param bytes  the bytes to write
     * @param offset the offset from which to start writing bytes
     * @param length the number of bytes to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */

    public static void writeValue(byte[] bytes, int offset, int length, OutputStream stream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(bytes, offset, length, stream);
    }

    /**
     * Write {@code bytes} to {@code stream}.
     *
     * @param bytes  the bytes to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeValue(byte[] bytes, OutputStream stream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(bytes, stream);
    }

    /**
     * Read a {@code String} encoded in the US ASCII character encoding from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the {@code String} read
     * @throws IOException if an I/O error occurs
     */
    public static String readUsAsciiValue(InputStream stream) throws IOException {
        return IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, stream);
    }

    /**
     * Write {@code string} encoded in the US ASCII character encoding to {@code stream}.
     *
     * @param string the {@code String} to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeUsAsciiValue(String string, OutputStream stream) throws IOException {
        IntStringCodec.writeBigEndianValue(string, StandardCharsets.US_ASCII, stream);
    }

    /**
     * Read a {@code String} encoded in the UTF8 character encoding from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the {@code String} read
     * @throws IOException if an I/O error occurs
     */
    public static String readUtf8Value(InputStream stream) throws IOException {
        return IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
    }

    /**
     * Write {@code string} encoded in the UTF8 character encoding to {@code stream}.
     *
     * @param string the {@code String} to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeUtf8Value(String string, OutputStream stream) throws IOException {
        IntStringCodec.writeBigEndianValue(string, StandardCharsets.UTF_8, stream);
    }

    private StringCodec() {
        super();
    }

    public static void setParameters(Parameters[] parameters) {
        StringCodec.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
