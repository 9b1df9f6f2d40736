/*
 * Converts strings to and from bytes in a given charset and passes the byte arrays to
 * ShortByteArrayCodec, which handles the length through a ByteConverter or a fixed big- or
 * little-endian form. Instances store one converter and charset and forward to the static methods,
 * which can also be called directly. The writer and the reader must use the same charset and
 * length form for a string to read back unchanged.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ShortStringCodec implements DataCodec<String> {
    private final ByteConverter lengthCodec;
    private final Charset charset;

    public ShortStringCodec(ByteConverter lengthCodec, Charset charset) {
        this.lengthCodec = lengthCodec;
        this.charset = charset;
    }

    @Override
    public void write(String value, OutputStream output) throws IOException {
        writeValue(value, lengthCodec, charset, output);
    }

    @Override
    public String read(InputStream input) throws IOException {
        return readValue(lengthCodec, charset, input);
    }

    public static void writeValue(String value, ByteConverter lengthCodec, Charset charset, OutputStream output) throws IOException {
        // A null value throws NullPointerException here. Characters the charset cannot encode are
        // replaced by its replacement bytes, so such strings do not read back unchanged.
        ShortByteArrayCodec.writeValue(value.getBytes(charset), lengthCodec, output);
    }

    public static void writeBigEndianValue(String value, Charset charset, OutputStream output) throws IOException {
        ShortByteArrayCodec.writeBigEndianValue(value.getBytes(charset), output);
    }

    public static void writeLittleEndianValue(String value, Charset charset, OutputStream output) throws IOException {
        ShortByteArrayCodec.writeLittleEndianValue(value.getBytes(charset), output);
    }

    public static String readValue(ByteConverter lengthCodec, Charset charset, InputStream input) throws IOException {
        // Bytes that are malformed for the charset decode to replacement characters instead of
        // raising an error.
        return new String(ShortByteArrayCodec.readValue(lengthCodec, input), charset);
    }

    public static String readBigEndianValue(Charset charset, InputStream input) throws IOException {
        return new String(ShortByteArrayCodec.readBigEndianValue(input), charset);
    }

    public static String readLittleEndianValue(Charset charset, InputStream input) throws IOException {
        return new String(ShortByteArrayCodec.readLittleEndianValue(input), charset);
    }

    /**
     * The initializer reads this field before it is assigned and sees null, so the field stays
     * null until setParameters is called.
     */
    private static Parameters[] parameters = ShortStringCodec.getParameters() != null ? new Parameters[1] : null;

    public static void setParameters(Parameters[] aParameters) {
        parameters = aParameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
